package com.caltadex.common.data.network.response.baggage

import com.squareup.moshi.Json

/**
 * pieces and baggageId are non-null; price, weight and unitWeight may be absent.
 */
data class BaggageData(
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
