/*
 * Holds optional result-count and month texts for a header row, tagged HeaderView.
 */
package com.pellatia.dynamiccombinations.data.models

data class FlightFilterHeaderViewDTO(val numberOfResults: String? = null, val monthName: String? = null): FlightResultView(FlightResultViewType.HeaderView)
