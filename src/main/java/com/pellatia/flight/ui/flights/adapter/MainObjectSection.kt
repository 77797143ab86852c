/*
 * Holds one search result with three fields: an optional main airport, an optional city and the
 * other places, each taken as given from the constructor arguments.
 */
package com.pellatia.flight.ui.flights.adapter

import com.pellatia.flight.data.domain.models.Airport
import com.pellatia.flight.data.domain.models.City
import com.pellatia.flight.data.domain.models.FlightObject

/**
 * A search result headed by a city's main airport or, when it has none, by the city itself,
 * followed by the city's other airports.
 */
class MainObjectSection(
    airport: Airport? = null,
    mainObject: City? = null,
    otherObjects: List<FlightObject> = listOf()
) : Section() {
    val mainAirport: Airport? = airport
    val city: City? = mainObject
    val airports: List<FlightObject> = otherObjects
}
