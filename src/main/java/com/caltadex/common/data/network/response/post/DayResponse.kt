/*
 * Serializable group of posts for one day, where missing fields fall back to an empty string and
 * an empty list.
 */
package com.caltadex.common.data.network.response.post

import com.squareup.moshi.Json
import java.io.Serializable

data class DayResponse(
    @Json(name = "day")
    val day: String = "",
    @Json(name = "posts")
    val posts: List<PostResponse> = emptyList()
): Serializable
