/*
 * List header item carrying a title, button label and filter-active flag.
 */
package com.pellatia.flight.ui.flights.views

class CalendarsHeader(val title: String? = null,
                      val buttonText: String? = null,
                      val isFilterActive: Boolean = false) : FlightsFragmentView(FlightFragmentViewType.Header)
