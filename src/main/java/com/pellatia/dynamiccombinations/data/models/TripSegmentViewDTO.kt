/*
 * Maps one network segment response to a trip leg whose fields are display-ready strings. The
 * companion's fromResponse parses both timestamps once, derives the date, day name and times from
 * them with shared formatting extensions, and copies the place and class fields across. A missing
 * source value leaves the matching field null. selectedHotel is the only mutable field, and the
 * mapper never sets it.
 */
package com.pellatia.dynamiccombinations.data.models

import com.caltadex.common.data.network.response.dynamicCombinations.SegmentContainerResponse
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toDayMonth
import com.caltadex.common.utils.extensions.toDayName
import com.caltadex.common.utils.extensions.toDuration
import com.caltadex.common.utils.extensions.toTimeShortFormat

/**
 * Every field defaults to null, so callers can build a segment with only some values filled.
 */
data class TripSegmentViewDTO(
    val departureDate: String? = null,
    val departureDay: String? = null,
    val departureCity: String? = null,
    val departureAirportCode: String? = null,
    val departureAirportName: String? = null,
    val departureTime: String? = null,
    val duration: String? = null,
    val arrivalDay: String? = null,
    val arrivalCity: String? = null,
    val arrivalCityCode: String? = null,
    val arrivalAirportCode: String? = null,
    val arrivalAirportName: String? = null,
    val arrivalTime: String? = null,
    val flightClass: String? = null,
    var selectedHotel: HotelDTO? = null
) {
    companion object {
        fun fromResponse(response: SegmentContainerResponse): TripSegmentViewDTO {
            // Each timestamp is parsed once and reused. A null string short-circuits, so every
            // field derived from it stays null.
            val departureDateTime = response.departureDateTime?.toDate()
            val arrivalDateTime = response.arrivalDateTime?.toDate()
            // Only the arrival time is taken from arrivalDateTime. arrivalDay is passed as null.
            return TripSegmentViewDTO(
                departureDate = departureDateTime?.toDayMonth(),
                departureDay = departureDateTime?.toDayName(),
                departureCity = response.from?.city,
                departureAirportCode = response.from?.airportCode,
                departureAirportName = response.from?.airport,
                departureTime = departureDateTime?.toTimeShortFormat(),
                duration = response.duration?.toDuration(),
                arrivalDay = null,
                arrivalCity = response.to?.city,
                arrivalCityCode = response.to?.cityCode,
                arrivalAirportCode = response.to?.airportCode,
                arrivalAirportName = response.to?.airport,
                arrivalTime = arrivalDateTime?.toTimeShortFormat(),
                flightClass = response.travelClass
            )
        }
    }
}
