/*
 * Describes a fare calendar between an origin and a destination airport or city, with its minimum
 * price, currency, month range, airlines and tags.
 */
package com.caltadex.common.data.network.response.article

import com.squareup.moshi.Json
import java.io.Serializable

data class CalendarResponse(

    @Json(name = "calendarId")
    val calendarId: String = "",

    @Json(name = "minPrice")
    val minPrice: Double? = 0.0,

    @Json(name = "currency")
    val currency: String? = "",

    @Json(name = "monthFrom")
    val monthFrom: String? = null,

    @Json(name = "monthTo")
    val monthTo: String? = null,

    @Json(name = "airlines")
    val airlines: List<String>? = listOf(),

    @Json(name = "fromAirportCode")
    val fromAirportCode: String? = "",

    @Json(name = "fromCityCode")
    val fromCityCode: String? = "",

    @Json(name = "fromCountry")
    val fromCountry: String? = "",

    @Json(name = "fromAirport")
    val fromAirport: String? = "",

    @Json(name = "fromCity")
    val fromCity: String? = "",

    @Json(name = "toAirportCode")
    val toAirportCode: String? = "",

    @Json(name = "toCityCode")
    val toCityCode: String? = "",

    @Json(name = "toCountry")
    val toCountry: String? = "",

    @Json(name = "toAirport")
    val toAirport: String? = "",

    @Json(name = "toCity")
    val toCity: String? = "",

    @Json(name = "tags")
    var tags: List<TagResponse>? = null
) : Serializable
