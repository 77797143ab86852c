/*
 * Holds an airport and city pairing with a photo URL, mapped from an ItineraryResponse; every
 * field is nullable and defaults to null.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.response.article.ItineraryResponse

import java.io.Serializable

data class Itinerary (
        val airportCode: String? = null,
        val airportName: String? = null,
        val cityName: String? = null,
        val cityCode: String? = null,
        val photoUrl: String? = null
): Serializable {

    companion object {
        /**
         * Uses named arguments, so the order of photoUrl here against the constructor's parameter
         * order does not matter; null response fields pass through unchanged.
         */
        fun fromApi(response: ItineraryResponse): Itinerary {
            return Itinerary(
                    airportCode = response.airportCode,
                    airportName = response.airportName,
                    photoUrl = response.photoUrl,
                    cityName = response.cityName,
                    cityCode = response.cityCode
            )
        }
    }
}
