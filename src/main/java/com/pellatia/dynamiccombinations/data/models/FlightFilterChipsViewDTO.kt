/*
 * Carries the chip list for a filter-chip row, tagged with the FilterChipView type.
 */
package com.pellatia.dynamiccombinations.data.models

import com.pellatia.dynamiccombinations.ui.custom.ChipViewDTO

data class FlightFilterChipsViewDTO(val chips: List<ChipViewDTO> = listOf()): FlightResultView(FlightResultViewType.FilterChipView)
