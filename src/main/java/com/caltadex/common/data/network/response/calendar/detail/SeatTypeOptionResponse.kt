/*
 * Holds one seat-type choice decoded with Moshi, with its prices.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * id and seatType cannot be null. Both prices fall back to 0.0 when a Kotlin caller leaves them
 * out.
 */
data class SeatTypeOptionResponse(
    @Json(name="id") var id:String,
    @Json(name="seatType") var seatType:String,
    @Json(name="unitPrice") var unitPrice: Double = 0.0,
    @Json(name="totalPrice") var totalPrice: Double = 0.0
)
