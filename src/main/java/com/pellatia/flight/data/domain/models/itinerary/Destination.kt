/*
 * Builds a serializable destination value from a network response, copying six nullable location
 * fields, and derives an airport display string.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.DestinationResponse
import java.io.Serializable

data class Destination(
    val airportCode: String?,
    val cityCode: String?,
    val airport: String?,
    val city: String?,
    val country: String?,
    val countryCode: String?,
) : Serializable {
    val formattedAirport: String
        get() {
            // When both are present, "Heathrow" and "LHR" give "Heathrow LHR"; a null code yields
            // the bare name, and a null name yields an empty string even if the code exists.
            return if (airport != null && airportCode != null) "$airport $airportCode" else airport ?: ""
        }

    companion object {
        fun fromApi(item: DestinationResponse): Destination =
            Destination(
                airportCode = item.airportCode,
                cityCode = item.cityCode,
                airport = item.airport,
                city = item.city,
                country = item.country,
                countryCode = item.countryCode,
            )
    }
}
