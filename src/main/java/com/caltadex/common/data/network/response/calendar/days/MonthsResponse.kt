/*
 * One month in a Moshi-mapped calendar response, holding its day entries with nullable id, month,
 * year, maxDays and weekDay values.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class MonthsResponse(
    @Json(name = "days")
    val days: List<DayResponse>?,
    @Json(name = "id")
    val id: String?,
    @Json(name = "maxDays")
    val maxDays: Int?,
    @Json(name = "month")
    val month: Int?,
    @Json(name = "weekDay")
    val weekDay: Int?,
    @Json(name = "year")
    val year: Int?
)
