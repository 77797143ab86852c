/*
 * Moshi-mapped result of creating a reservation, extending ErrorResponse; every field is nullable
 * and defaults to null, so omitted keys stay null.
 */
package com.caltadex.common.data.network.response.reservation

import com.caltadex.common.data.network.response.base.ErrorResponse
import com.squareup.moshi.Json

data class CreateReservationData(

    @Json(name = "orderId")
    var orderId: String? = null,

    @Json(name = "superOrderId")
    var superOrderId : String? = null,

    @Json(name = "url")
    var url : String? = null,

    @Json(name = "result")
    var result : String? = null

) : ErrorResponse()
