/*
 * Wraps a feed payload: a pinned flag, posts grouped by day and top posts, extending BaseResponse.
 */
package com.caltadex.common.data.network.response.post

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

/**
 * Both lists default to empty instead of null.
 */
data class PostsResponse(
    @Json(name = "pinned") val pinned: Boolean? = null,
    @Json(name = "days") val days: List<DayResponse> = emptyList(),
    @Json(name = "topPosts") val topPosts: List<PostResponse> = emptyList()
) : BaseResponse()
