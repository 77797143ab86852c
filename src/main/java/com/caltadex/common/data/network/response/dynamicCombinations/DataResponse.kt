/*
 * Bundles filters, stop filters, a result list and an integer total, each defaulting to null.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class DataResponse(
    val filters: FilterResponse? = null,
    val stopFilters: List<StopFiltersResponse>? = null,
    val results: List<ResultsResponse>? = null,
    val total: Int? = null
) : Serializable
