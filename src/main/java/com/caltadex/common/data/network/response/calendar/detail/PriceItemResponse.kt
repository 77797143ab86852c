/*
 * Holds one priced line: a name, a price, an optional quantity and sub-items of the same type,
 * forming a tree.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * Name and price are non-null, so parsing fails if either is absent.
 */
data class PriceItemResponse(
    @Json(name = "name") var name: String,
    @Json(name = "price") var price: Double,
    @Json(name = "quantity") var quantity: Double? = null,
    @Json(name = "subItems") var subItems: List<PriceItemResponse>?,
)
