/*
 * Holds one seat-location choice decoded with Moshi, with a unit price and a total price.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * id and seatLocation cannot be null, while both prices default to 0.0 when omitted in a Kotlin
 * constructor call.
 */
data class SeatLocationOptionResponse(
    @Json(name="id") var id:String,
    @Json(name="seatLocation") var seatLocation:String,
    @Json(name="unitPrice") var unitPrice : Double = 0.0,
    @Json(name="totalPrice") var totalPrice:Double = 0.0
)
