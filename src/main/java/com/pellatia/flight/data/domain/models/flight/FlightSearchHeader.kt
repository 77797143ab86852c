/*
 * Search list entry that carries only a section header title.
 */
package com.pellatia.flight.data.domain.models.flight

data class FlightSearchHeader (override var sectionHeaderTitle: String? = null) : FlightSearchObject()
