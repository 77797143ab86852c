/*
 * Holds optional counts for each passenger type, all null by default.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

data class PaxTypeRequest(
    val adt: Int? = null,
    val yth: Int? = null,
    val chd: Int? = null,
    val inf: Int? = null
)
