/*
 * Groups four optional filter-value lists; a list omitted from the response stays null rather than
 * empty.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class FilterResponse(
    val departureDays: List<FilterValueResponse>? = null,
    val months: List<FilterValueResponse>? = null,
    val airports: List<FilterValueResponse>? = null,
    val tags: List<FilterValueResponse>? = null
) : Serializable
