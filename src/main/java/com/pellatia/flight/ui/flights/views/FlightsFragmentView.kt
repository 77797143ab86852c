/*
 * Serializable base for flights list items, each tagged by its type.
 */
package com.pellatia.flight.ui.flights.views

import java.io.Serializable

open class FlightsFragmentView(open val type: FlightFragmentViewType) : Serializable
