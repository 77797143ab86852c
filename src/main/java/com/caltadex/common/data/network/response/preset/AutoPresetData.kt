/*
 * Describes the auto-preset JSON payload as Moshi-mapped data classes, with optional departure and
 * arrival sections. Each section splits its locations into a geo list and a predefined list. Each
 * location is a city, city code and country. The JSON key names are kept in private companion
 * constants, so each Kotlin property name can differ from its wire key.
 */
package com.caltadex.common.data.network.response.preset

import com.squareup.moshi.Json

data class AutoPresetData(
        @Json(name = FIELD_DEPARTURES) val departures: FlightPresetResponse?,
        @Json(name = FIELD_ARRIVALS) val arrivals: FlightPresetResponse?
) {
    companion object {
        private const val FIELD_DEPARTURES = "departures"
        private const val FIELD_ARRIVALS = "arrivals"
    }

    /**
     * Both lists are nullable, so callers must handle a missing list as well as an empty one.
     */
    data class FlightPresetResponse(
            @Json(name = FIELD_GEO) val geo: List<LocationResponse>?,
            @Json(name = FIELD_PREDEFINED) val predefined: List<LocationResponse>?
    ) {
        companion object {
            private const val FIELD_GEO = "geo"
            private const val FIELD_PREDEFINED = "predefined"
        }
    }

    /**
     * All three fields are declared non-null, unlike the optional containers above them.
     */
    data class LocationResponse(
            @Json(name = FIELD_CITY) val city: String,
            @Json(name = FIELD_CITY_CODE) val cityCode: String,
            @Json(name = FIELD_COUNTRY) val country: String
    ) {
        companion object {
            private const val FIELD_CITY = "city"
            private const val FIELD_CITY_CODE = "cityCode"
            private const val FIELD_COUNTRY = "country"
        }
    }

}
