/*
 * Maps one airport from JSON: names, code, city, priority, coordinates and aliases. It is
 * Serializable like its Alias entries.
 */
package com.caltadex.common.data.network.response.airport

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * city has no default, so every constructor call must pass it. Coordinates and aliases stay null
 * when unset, and priority is 0.
 */
data class AirportResponse(
    @Json(name = "name") var name: String = "",
    @Json(name = "nameEn") var nameEn: String = "",
    @Json(name = "simpleName") var simpleName: String = "",
    @Json(name = "code") var code: String = "",
    @Json(name = "city") var city: CityResponse?,
    @Json(name = "priority") var priority: Int = 0,
    @Json(name = "latitude") var latitude: Double? = null,
    @Json(name = "longitude") var longitude: Double? = null,
    @Json(name = "aliases") var aliases: List<Alias>? = null
) : Serializable
