/*
 * Two choices, arrival or departure, for a flight search switch.
 */
package com.pellatia.flight.data.domain.models.enums

enum class SearchFlightSwitch {
    Arrival,
    Departure,
}
