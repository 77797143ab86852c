/*
 * Holds flight and total prices plus accommodation details, each null when absent.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class OfferSummaryResponse(
    val flightPrice: Double? = null,
    val totalPrice: Double? = null,
    val accommodation: AccommodationResponse? = null
) : Serializable
