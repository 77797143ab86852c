/*
 * Serializable JSON wrapper exposing one optional itinerary visibility entry.
 */
package com.caltadex.common.data.network.response.flight.recommend

import com.squareup.moshi.Json
import java.io.Serializable

data class TagsDomainVisibilityResponse(
    @Json(name = "itinerary")
    val itinerary: ItineraryResponse?
): Serializable
