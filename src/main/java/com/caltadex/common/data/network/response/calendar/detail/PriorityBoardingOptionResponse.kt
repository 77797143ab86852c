/*
 * Holds one priority boarding option read from JSON, keyed by its id.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * Both prices default to 0.0 when their keys are absent.
 */
data class PriorityBoardingOptionResponse(
    @Json(name = "id") var id: String,
    @Json(name = "unitPrice") var unitPrice: Double = 0.0,
    @Json(name = "totalPrice") var totalPrice: Double = 0.0,
)
