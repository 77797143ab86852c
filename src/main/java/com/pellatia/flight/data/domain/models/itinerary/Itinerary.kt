/*
 * Holds outbound and return trip lists, with each trip converted by ItineraryTrip.fromApi, built
 * from either an itinerary response or a flight response.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.ItineraryResponse
import com.caltadex.common.data.network.response.flight.FlightResponse
import java.io.Serializable

data class Itinerary(
    val tripsBack: List<ItineraryTrip> = listOf(),
    val tripsThere: List<ItineraryTrip> = listOf()
) : Serializable {

    companion object {
        fun fromApi(item: ItineraryResponse): Itinerary {
            val tripsThere = item.tripsThere.mapTo(mutableListOf()) { ItineraryTrip.fromApi(it) }
            val tripsBack = item.tripsBack.mapTo(mutableListOf()) { ItineraryTrip.fromApi(it) }

            // The arguments are positional, so tripsBack comes first to match the constructor
            // order.
            return Itinerary(tripsBack, tripsThere)
        }

        /**
         * Here the flight's trip lists may be null, and a null list becomes an empty trip list.
         */
        fun fromFlight(item: FlightResponse.Flight): Itinerary =
            Itinerary(
                tripsThere = item.thereTrips?.map { ItineraryTrip.fromApi(it) } ?: listOf(),
                tripsBack = item.backTrips?.map { ItineraryTrip.fromApi(it) } ?: listOf()
            )
    }
}
