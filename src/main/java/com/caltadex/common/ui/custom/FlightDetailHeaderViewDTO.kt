package com.caltadex.common.ui.custom

import com.caltadex.common.domain.models.CodeName

/**
 * Data for FlightDetailHeaderView: both airports and whether the trip is one-way.
 */
data class FlightDetailHeaderViewDTO(
    val from: CodeName,
    val to: CodeName,
    val oneWay: Boolean,
) {}
