/*
 * Pairs a nullable error flag with a nullable reservation data payload.
 */
package com.caltadex.common.data.network.response.dynamicCombinations.reservation

data class ReservationResponse(
    val error: Boolean? = null,
    val data: ReservationResponseData? = null
)
