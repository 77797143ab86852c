package com.pellatia.flight.data.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.iterinary.ItineraryResponse

/**
 * class representative of flight response coming from request
 * @param  thereTrips represent still a departure trip
 * @param  backTrips represent still an arrival trip
 * @param price represent a price for the current flight
 * @param hasBaggage can represent reference existing baggage for this flight
 * @param id represent the unique reference of the current offer
 */
data class FlightResponse(
    var thereTrips: List<ItineraryResponse> = mutableListOf(),
    var backTrips: List<ItineraryResponse>  = mutableListOf(),
    var price: Double,
    var hasBaggage : Boolean = false,
    var id : Int = 0

)
