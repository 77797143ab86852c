/*
 * Moshi model of one airline as a nullable code and name pair.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

data class AirlineResponse(
    @Json(name = "code")
    val code: String?,
    @Json(name = "name")
    val name: String?
)
