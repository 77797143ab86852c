/*
 * Holds one flight segment as read from a network response: endpoints, date-times as integer
 * lists, carriers, stops and status flags. Every field is nullable and defaults to null, and the
 * class is Serializable.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import com.caltadex.common.domain.models.CodeName
import java.io.Serializable

data class SegmentContainerResponse(
    val from: AirportContainerResponse? = null,
    val to: AirportContainerResponse? = null,
    val departureDateTime: List<Int>? = null,
    val arrivalDateTime: List<Int>? = null,
    val operatingCarrier: CodeName? = null,
    val marketingCarrier: CodeName? = null,
    val techStops: List<String>? = null,
    val duration: Int? = null,
    val flightNumber: Int? = null,
    val travelClass: String? = null,
    val equipmentStatus: String? = null,
    val equipmentType: String? = null,
    val timeChanged: Boolean? = null,
    val planeChange: Boolean? = null
) : Serializable {
    /**
     * Returns null when `to` is absent; otherwise it returns `to`'s city code, which may itself be
     * null.
     */
    fun getDestinationCityCode(): String? = to?.cityCode
}
