package com.caltadex.common.data.network.response.dynamicCombinations

/**
 * Fields are optional; filters may be null rather than an empty list.
 */
data class StopFiltersResponse(
    val code: String? = null,
    val name: String? = null,
    val filters: List<FilterValueResponse>? = null
)
