/*
 * Search list entry that carries only the search form data.
 */
package com.pellatia.flight.data.domain.models.flight

data class FlightSearchForm (override var formData: SearchFormModel? = null) : FlightSearchObject()
