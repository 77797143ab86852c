/*
 * Holds one post as read from JSON with Moshi, each property bound to the key of the same name.
 * Nearly every field is nullable or has a default value, and the hashtags list defaults to empty
 * rather than null.
 */
package com.caltadex.common.data.network.response.post

import com.squareup.moshi.Json
import java.io.Serializable
import java.util.Date

/**
 * Serializable lets a post pass through Java serialization, which also requires the category's
 * type to be serializable whenever category is set.
 */
data class PostResponse(
    @Json(name = "statusId") val statusId: Long? = 0,
    @Json(name = "articleId") val articleId: Int? = 0,
    @Json(name = "text") val text: String? = null,
    @Json(name = "created") val created: Date? = null,
    @Json(name = "cleanText") val cleanText: String? = null,
    @Json(name = "link") val link: String? = null,
    @Json(name = "htmlText") val htmlText: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "linkText") val linkText: String? = null,
    @Json(name = "source") val source: String? = null,
    @Json(name = "hashtags") val hashtags: List<String> = emptyList(),
    @Json(name = "photoUrl") val photoUrl: String? = null,
    @Json(name = "category") val category: PostCategoryResponse? = null,
    @Json(name = "important") val important: Boolean? = null,
    @Json(name = "highlighted") val highlighted: Boolean? = null,
    @Json(name = "redirect") val redirect: Boolean? = null
) : Serializable
