/*
 * Moshi-mapped price-calendar payload: max, min and single price figures, plus two optional
 * MonthsResponse lists under the keys monthsBack and monthsThere.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class DaysSubResponse(
    @Json(name = "maxPrice")
    val maxPrice: Double?,
    @Json(name = "minPrice")
    val minPrice: Double?,
    @Json(name = "monthsBack")
    val monthsBack: List<MonthsResponse>? = null,
    @Json(name = "monthsThere")
    val monthsThere: List<MonthsResponse>? = null,
    @Json(name = "price")
    val price: Double?
)
