/*
 * Integer codes for the four item kinds; fromValue throws on an unknown code.
 */
package com.pellatia.flight.ui.flights.views

enum class FlightFragmentViewType(val value: Int) {
    Header(1),
    Calendar(2),
    Shimmer(3),
    Form(4);

    companion object {
        fun fromValue(value: Int): FlightFragmentViewType {
            return values().first { it.value == value }
        }
    }
}
