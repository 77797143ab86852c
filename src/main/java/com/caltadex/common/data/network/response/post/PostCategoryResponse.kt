/*
 * Serializable Moshi model of a post category, with an optional parent, color and code.
 */
package com.caltadex.common.data.network.response.post

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * colorHex reads the JSON key color, and colorHex and code have no defaults, so code that builds
 * this class must pass them.
 */
data class PostCategoryResponse(
    @Json(name = "id")
    val id: Int? = 0,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "parent")
    val parent: Int? = null,
    @Json(name = "color")
    var colorHex: String?,
    @Json(name = "code")
    var code: String?
) : Serializable
