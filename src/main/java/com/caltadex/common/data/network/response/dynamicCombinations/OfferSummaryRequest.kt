/*
 * Carries passenger types and a list of hotel strings, both nullable.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class OfferSummaryRequest(
    val paxTypes: PaxTypeRequest? = null,
    val hotels: List<String>? = null
) : Serializable
