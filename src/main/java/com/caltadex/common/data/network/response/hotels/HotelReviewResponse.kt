/*
 * Serializable hotel review record; each field is nullable and defaults to null.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelReviewResponse(
    val index: Int? = null,
    val created: Double? = null,
    val text: String? = null,
    val name: String? = null,
    val visitDate: Double? = null,
    val reviewType: String? = null
) : Serializable
