/*
 * Holds one reservation reply: a status, an order id, the originating request, hotel results and
 * segment data; every field defaults to null.
 */
package com.caltadex.common.data.network.response.dynamicCombinations.reservation

import com.caltadex.common.data.network.response.dynamicCombinations.SegmentsData
import com.caltadex.common.data.network.response.hotels.HotelResponse

data class ReservationResponseData(
    val status: String? = null,
    val orderId: String? = null,
    val reservationRequest: ReservationRequest? = null,
    val hotels: List<HotelResponse>? = null,
    val segmentsData: SegmentsData? = null
)
