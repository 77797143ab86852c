/*
 * Holds the airport, city and country of a destination as names and codes, each read by Moshi from
 * the same-named JSON key and nullable.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import com.squareup.moshi.Json
import java.io.Serializable

data class DestinationResponse (
    @Json(name = "airportCode") val airportCode: String?,
    @Json(name = "cityCode") val cityCode: String?,
    @Json(name = "airport") val airport: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "country") val country: String?,
    @Json(name = "countryCode") val countryCode: String?
): Serializable
