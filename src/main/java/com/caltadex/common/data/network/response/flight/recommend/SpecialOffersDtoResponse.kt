/*
 * Special-offers block: an untyped deals list and a list of FlightDealResponse flights, both
 * nullable.
 */
package com.caltadex.common.data.network.response.flight.recommend

import com.squareup.moshi.Json
import java.io.Serializable

data class SpecialOffersDtoResponse(
    @Json(name = "deals")
    val deals: List<Any?>?,
    @Json(name = "flights")
    val flights: List<FlightDealResponse>?
): Serializable
