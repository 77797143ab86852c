/*
 * Wraps the keyword list of a search payload, so an absent list deserializes as empty rather than
 * null.
 */
package com.caltadex.common.data.network.response.search

import com.squareup.moshi.Json
import java.io.Serializable

data class KeywordsResponse(
    @Json(name = "keywords") var keywords: List<KeywordResponse> = emptyList()
) : Serializable
