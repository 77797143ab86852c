/*
 * Four counts default to zero, and two carry optional year-string lists.
 */
package com.caltadex.common.data.network.response.dynamicCombinations.reservation

data class PassengerCount(
    val adt: Int = 0,
    val yth: Int = 0,
    val ythYears: List<String>? = null,
    val chd: Int = 0,
    val chdYears: List<String>? = null,
    val inf: Int = 0
)
