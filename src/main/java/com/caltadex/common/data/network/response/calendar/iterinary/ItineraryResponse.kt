/*
 * Groups the trips of an itinerary into tripsThere and tripsBack lists, with BaseResponse as
 * parent type.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

/**
 * Both lists default to empty when omitted from the constructor.
 */
data class ItineraryResponse(
    @Json(name = "tripsBack") val tripsBack: List<TripResponse> = ArrayList(),
    @Json(name = "tripsThere") val tripsThere: List<TripResponse> = ArrayList()
) : BaseResponse()
