/*
 * Wraps itinerary visibility from JSON, falling back to a default-constructed
 * ArticleItineraryResponse when no value is passed.
 */
package com.caltadex.common.data.network.response.article

import com.squareup.moshi.Json
import java.io.Serializable

data class TagsDomainVisibilityResponse(
    @Json(name = "itinerary")
    val itinerary: ArticleItineraryResponse = ArticleItineraryResponse()
): Serializable
