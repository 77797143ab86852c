/*
 * Models one article parsed from JSON by Moshi, each @Json name matching its property, with nested
 * author, category, tag, calendar, menu and product responses. Being Serializable, it can be
 * Java-serialized only if every nested non-null object is Serializable too.
 */
package com.caltadex.common.data.network.response.article

import com.caltadex.common.data.network.response.category.CategoryResponse
import com.caltadex.common.data.network.response.products.ProductResponse
import com.squareup.moshi.Json

import java.io.Serializable
import java.util.Date

/**
 * date and link are non-null with no defaults, so JSON lacking them cannot build this object, and
 * Moshi needs a registered Date adapter since it has none built in. Every field is var, so it can
 * change after parsing.
 */
data class ArticleResponse(
    @Json(name = "id")
    var id: Int = 0,
    @Json(name = "date")
    var date: Date,
    @Json(name = "title")
    var title: String = "",
    @Json(name = "slug")
    var slug: String = "",
    @Json(name = "link")
    var link: String,
    @Json(name = "author")
    var author: AuthorResponse?,
    @Json(name = "category")
    var category: CategoryResponse?,
    @Json(name = "tags")
    var tags: List<TagResponse> = ArrayList(),
    @Json(name = "image")
    var image: String?,
    @Json(name = "thumbnail")
    var thumbnail: String?,
    @Json(name = "content")
    var content: String?,
    @Json(name = "calendars")
    var calendars: List<CalendarResponse> = emptyList(),
    @Json(name = "countryCodes")
    var countryCodes: List<String> = emptyList(),
    @Json(name = "redirect")
    var redirect: Boolean = false,
    @Json(name = "rating")
    var rating: Float? = null,
    @Json(name = "ratingCount")
    var ratingCount: Int? = null,
    @Json(name = "menuItems")
    var menuItems: List<ArticleMenuItemResponse> = emptyList(),
    @Json(name = "rtwCalendars")
    var rtwCalendars: List<RtwCalendarResponse> = emptyList(),
    @Json(name = "products")
    var products: List<ProductResponse> = emptyList(),
) : Serializable
