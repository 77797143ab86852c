/*
 * Serializable holder of one airport's city, name, code and country.
 */
package com.pellatia.flight.ui.flights.views

import java.io.Serializable

class AirportDTO(var city: String? = null, var airportName: String? = null, var airportCode: String? = null, var country: String? = null) : Serializable
