/*
 * Describes one filter option; all fields default to null, and only checked can be reassigned
 * after construction.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class FilterValueResponse(
    val code: String? = null,
    val name: String? = null,
    var checked: Boolean? = null,
    val minPrice: Double? = null,
    val top: Boolean? = null,
    val count: Int? = null
) : Serializable
