/*
 * Moshi model of a calendar reply that bundles per-day data, outbound and return places, passenger
 * limits, passenger types and prices, plus the inherited error fields.
 */
package com.caltadex.common.data.network.response.calendar.days

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class DaysResponse(
    @Json(name = "airlines")
    val airlines: List<AirlineResponse>?,
    @Json(name = "allowOneWay")
    val allowOneWay: Boolean = true,
    @Json(name = "days")
    val days: DaysSubResponse?,
    @Json(name = "departure")
    val departure: PlaceResponse?,
    @Json(name = "departureBack")
    val departureBack: PlaceResponse?,
    @Json(name = "destination")
    val destination: PlaceResponse?,
    @Json(name = "destinationBack")
    val destinationBack: PlaceResponse?,
    @Json(name = "maxPaxNum")
    val maxPaxNum: Int?,
    @Json(name = "minPaxNum")
    val minPaxNum: Int?,
    @Json(name = "paxTypes")
    val paxTypes: PaxTypesResponse?,
    @Json(name = "prices")
    val prices: PricesResponse?,
    @Json(name = "redirectCalendarId")
    val redirectCalendarId: String?,
    @Json(name = "showPrices")
    val showPrices: Boolean = false
): BaseResponse()
