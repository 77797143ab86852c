/*
 * Holds a price, a total duration and destination cities, each nullable.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

data class SearchResult(
    val price: Double? = null,
    val durationTotal: Int? = null,
    val destinationCity: List<String>? = null
)
