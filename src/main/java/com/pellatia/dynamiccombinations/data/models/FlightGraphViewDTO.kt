/*
 * Wraps a list of priced months for the month-graph row, tagged MonthGraphView.
 */
package com.pellatia.dynamiccombinations.data.models

import com.pellatia.dynamiccombinations.ui.custom.PricedMonth

data class FlightGraphViewDTO(val months: List<PricedMonth> = listOf()): FlightResultView(FlightResultViewType.MonthGraphView)
