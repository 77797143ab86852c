/*
 * Loading placeholder item, typed Shimmer, for the flights list.
 */
package com.pellatia.flight.ui.flights.views

class CalendarsShimmer : FlightsFragmentView(FlightFragmentViewType.Shimmer)
