/*
 * Reuses the calendar filter screen from CalendarsFilterFragment, with a
 * CalendarsUrlFilterViewModel from injection in place of the inherited view model.
 */
package com.pellatia.flight.ui.flights.filter.calendar

import com.pellatia.flight.ui.flights.calendars.url.CalendarsUrlFilterViewModel
import org.koin.android.ext.android.inject

class CalendarsUrlFilterFragment : CalendarsFilterFragment() {
    companion object {
        fun newInstance() = CalendarsUrlFilterFragment()
    }

    override val viewModel: CalendarsUrlFilterViewModel by inject()
}
