package com.caltadex.common.data.network.response.baggage

import com.squareup.moshi.Json

/**
 * Neither list is nullable; no baggage of a kind needs an empty array.
 */
data class PassengerBaggageData(
    @Json(name = "checked")
    val checked: List<BaggageData>,// [ baggageData ]
    @Json(name = "cabin")
    val cabin: List<BaggageData>// [ baggageData ]
)
