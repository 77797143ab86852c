/*
 * Holds Moshi-parsed itinerary settings; missing keys fall back to an empty URL and both flags
 * false.
 */
package com.caltadex.common.data.network.response.article

import com.squareup.moshi.Json

import java.io.Serializable

data class ArticleItineraryResponse(
    @Json(name = "domainUrl")
    val domainUrl: String = "",
    @Json(name = "searchable")
    val searchable: Boolean = false,
    @Json(name = "visible")
    val visible: Boolean = false
) : Serializable
