/*
 * A named list of PriceRangeResponse intervals.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

/**
 * intervalList is non-null and defaults to an empty list, so callers need no null check.
 */
data class PricesResponse(
    @Json(name = "intervalList")
    val intervalList: List<PriceRangeResponse> = emptyList(),
    @Json(name = "name")
    val name: String?
)
