/*
 * Maps the superOrderId JSON key into a single nullable String field.
 */
package com.caltadex.common.data.network.response.reservation

import com.squareup.moshi.Json

data class LoginReservationResponse(
    @Json(name = "superOrderId")
    var superOrderId : String?
)
