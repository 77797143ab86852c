/*
 * Moshi-mapped place description with airport, city, country and region names and codes, each a
 * nullable string.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.squareup.moshi.Json

/**
 * tags is typed Any?, so Moshi fills it with whatever JSON shape arrives, and readers must check
 * its type before use.
 */
data class PlaceResponse(
    @Json(name = "airport")
    val airport: String?,
    @Json(name = "airportCode")
    val airportCode: String?,
    @Json(name = "city")
    val city: String?,
    @Json(name = "cityCode")
    val cityCode: String?,
    @Json(name = "country")
    val country: String?,
    @Json(name = "region")
    val region: String?,
    @Json(name = "tags")
    val tags: Any?
)
