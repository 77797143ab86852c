/*
 * One price interval from a Moshi response: a nullable from/to Double range with a nullable Int
 * count.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class PriceRangeResponse(
    @Json(name = "count")
    val count: Int?,
    @Json(name = "from")
    val from: Double?,
    @Json(name = "to")
    val to: Double?
)
