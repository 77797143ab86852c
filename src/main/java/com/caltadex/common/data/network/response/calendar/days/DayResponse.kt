/*
 * Moshi model of one calendar day; every field is nullable, so callers must handle a missing
 * availability, count, date or price.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class DayResponse(
    @Json(name = "available")
    val available: Boolean?,
    @Json(name = "count")
    val count: Int?,
    @Json(name = "date")
    val date: String?,
    @Json(name = "hash")
    val hash: String?,
    @Json(name = "minPrice")
    val minPrice: Double?,
    @Json(name = "value")
    val value: String?
)
