package com.caltadex.common.data.network.response.dynamicCombinations

/**
 * A missing price stays null rather than zero.
 */
data class HotelResponse(
    val hotelId: String? = null,
    val price: Double? = null
)
