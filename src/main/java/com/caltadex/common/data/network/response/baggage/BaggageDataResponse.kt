package com.caltadex.common.data.network.response.baggage

import com.squareup.moshi.Json

/**
 * Matches BaggageData field for field, with the same JSON names and nullability.
 */
data class BaggageDataResponse(
    @Json(name = "pieces")
    val pieces: Int,
    @Json(name = "price")
    val price: Double?,
    @Json(name = "baggageId")
    val baggageId: String,
    @Json(name = "weight")
    val weight: Double?,
    @Json(name = "unitWeight")
    val unitWeight: String?
)
