/*
 * Pairs an optional hotel id with a price, both defaulting to null.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import java.io.Serializable

data class HotelResponse(
    val hotelId: String? = null,
    val price: Double? = null
) : Serializable
