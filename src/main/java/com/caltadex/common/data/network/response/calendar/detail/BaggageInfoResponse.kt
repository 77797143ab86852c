/*
 * Models baggage allowances decoded by Moshi as a nested tree: trip direction, then passenger
 * code, then checked and cabin lists of pieces. Every level is nullable, so callers must handle
 * any branch being absent.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * sameBaggage is false unless the JSON or the caller sets it; there and back remain separate
 * fields whatever its value.
 */
data class BaggageInfoResponse(
    @Json(name = "sameBaggage") var sameBaggage: Boolean = false,
    @Json(name = "there") var there: BaggageForPassengerTypesResponse?,
    @Json(name = "back") var back: BaggageForPassengerTypesResponse?
) {
    /**
     * Each property reads the uppercase JSON key with its own letters, and an absent key yields
     * null.
     */
    data class BaggageForPassengerTypesResponse(
        @Json(name = "ADT") val adt: BaggageForPassengerResponse?,
        @Json(name = "YTH") val yth: BaggageForPassengerResponse?,
        @Json(name = "INF") val inf: BaggageForPassengerResponse?,
        @Json(name = "CNN") val cnn: BaggageForPassengerResponse?
    ) {
        data class BaggageForPassengerResponse(
            @Json(name = "checked") val checked: List<BaggagePieceResponse>?,
            @Json(name = "cabin") val cabin: List<BaggagePieceResponse>?
        ) {
            /**
             * Sizes and weights are bare Doubles; their units live only in the unitWeight and
             * unitDimension strings, which nothing here checks.
             */
            data class BaggagePieceResponse(
                @Json(name = "pieces") val pieces: Int?,
                @Json(name = "price") val price: Double?,
                @Json(name = "weight") val weight: Double?,
                @Json(name = "height") val height: Double?,
                @Json(name = "width") val width: Double?,
                @Json(name = "depth") val depth: Double?,
                @Json(name = "unitWeight") val unitWeight: String?,
                @Json(name = "unitDimension") val unitDimension: String?
            )
        }
    }
}
