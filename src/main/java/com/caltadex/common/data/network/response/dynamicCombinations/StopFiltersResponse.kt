/*
 * A serializable stop-filter group with a nullable code, name and list of filter values.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class StopFiltersResponse(
    val code: String? = null,
    val name: String? = null,
    val filters: List<FilterValueResponse>? = null
) : Serializable
