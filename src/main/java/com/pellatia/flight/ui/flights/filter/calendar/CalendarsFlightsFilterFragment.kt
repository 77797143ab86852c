/*
 * Binds the shared filter screen to the Koin-injected flights calendars view model; the activity
 * uses it when the extra is 0.
 */
package com.pellatia.flight.ui.flights.filter.calendar

import com.pellatia.flight.ui.flights.FlightsCalendarsViewModel
import org.koin.android.ext.android.inject

class CalendarsFlightsFilterFragment : CalendarsFilterFragment() {

    override val viewModel: FlightsCalendarsViewModel by inject()

    companion object {
        fun newInstance() = CalendarsFlightsFilterFragment()
    }
}
