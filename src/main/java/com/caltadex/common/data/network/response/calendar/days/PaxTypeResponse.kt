/*
 * Moshi-mapped bounds for one passenger type, as from/to and showFrom/showTo Int pairs, each
 * nullable.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class PaxTypeResponse(
    @Json(name = "from")
    val from: Int?,
    @Json(name = "showFrom")
    val showFrom: Int?,
    @Json(name = "showTo")
    val showTo: Int?,
    @Json(name = "to")
    val to: Int?
)
