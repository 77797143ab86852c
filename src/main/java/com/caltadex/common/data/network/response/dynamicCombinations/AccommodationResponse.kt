/*
 * Holds an accommodation total price and its hotel list, both nullable.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class AccommodationResponse(
    val totalPrice: Double? = null,
    val hotels: List<HotelResponse>? = null
) : Serializable
