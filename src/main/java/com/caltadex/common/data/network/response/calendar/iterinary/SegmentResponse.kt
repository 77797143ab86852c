/*
 * Holds one travel segment parsed from JSON by Moshi, with each property bound to the key named in
 * its @Json annotation. It nests destination, baggage, carrier and stop objects, and implements
 * java.io.Serializable so it can go through Java serialization.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Lists and flags have defaults (empty ArrayList, false), so a missing key gives an empty list or
 * false instead of null; all other properties are nullable with no default.
 */
data class SegmentResponse(
    @Json(name = "from") val from: DestinationResponse?,
    @Json(name = "to") val to: DestinationResponse?,
    @Json(name = "departureDateTime") val departureDateTime: List<Int> = ArrayList(),
    @Json(name = "arrivalDateTime") val arrivalDateTime: List<Int> = ArrayList(),
    @Json(name = "cabinBaggage") val cabinBaggage: List<BaggageResponse> = ArrayList(),
    @Json(name = "checkedBaggage") val checkedBaggage: List<BaggageResponse> = ArrayList(),
    @Json(name = "operatingCarrier") val operatingCarrier: CarrierCodeResponse?,
    @Json(name = "marketingCarrier") val marketingCarrier: CarrierCodeResponse?,
    @Json(name = "aircraft") val aircraft: String?,
    @Json(name = "duration") val duration: Int?,
    @Json(name = "flightNumber") val flightNumber: String?,
    @Json(name = "travelClass") val travelClass: String?,
    @Json(name = "techStops") val techStops: List<String> = ArrayList(),
    @Json(name = "equipmentStatus") val equipmentStatus: String?,
    @Json(name = "ticketPos") val ticketPos: Int?,
    @Json(name = "planeChange") val planeChange: Boolean = false,
    @Json(name = "timeChanged") val timeChanged: Boolean = false,
    @Json(name = "stop") val stop: StopResponse?
) : Serializable
