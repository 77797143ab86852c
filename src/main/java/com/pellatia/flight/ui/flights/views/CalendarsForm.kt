/*
 * Marker item that places the search form in the flights list.
 */
package com.pellatia.flight.ui.flights.views

class CalendarsForm : FlightsFragmentView(FlightFragmentViewType.Form)
