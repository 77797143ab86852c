/*
 * Serializable JSON model holding an itinerary's domain URL plus nullable searchable and visible
 * flags.
 */
package com.caltadex.common.data.network.response.flight.recommend

import com.squareup.moshi.Json
import java.io.Serializable

data class ItineraryResponse(
    @Json(name = "domainUrl")
    val domainUrl: String?,
    @Json(name = "searchable")
    val searchable: Boolean?,
    @Json(name = "visible")
    val visible: Boolean?
) : Serializable
