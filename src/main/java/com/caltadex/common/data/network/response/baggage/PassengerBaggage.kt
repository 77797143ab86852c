package com.caltadex.common.data.network.response.baggage

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

/**
 * Both properties are non-null, so the JSON must carry both keys.
 */
data class PassengerBaggage(
    @Json(name = "passengerBaggageData")
    val passengerBaggageData: PassengerBaggageData,
    @Json(name = "sameBaggage")
    val sameBaggage: Boolean
): BaseResponse()
