/*
 * Turns one flight segment response into display-ready strings for a flight detail view, plus
 * mutable hotel state that is filled in after construction. fromResponse parses the departure and
 * arrival date-times once and derives the day, date and time strings from those parsed values.
 * Serializable lets instances be passed wherever Java serialization is required.
 */
package com.pellatia.dynamiccombinations.data.models

import com.caltadex.common.data.network.response.dynamicCombinations.SegmentContainerResponse
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toDayMonth
import com.caltadex.common.utils.extensions.toDayName
import com.caltadex.common.utils.extensions.toDuration
import com.caltadex.common.utils.extensions.toTimeShortFormat
import java.io.Serializable

/**
 * Flight fields are read-only once built, while the four hotel-related fields are vars so the
 * hotel list, selection and loading flags can change on the same instance.
 */
data class FlightDetailViewDTO(
    val departureDate: String? = null,
    val departureDay: String? = null,
    val departureCity: String? = null,
    val departureAirportName: String? = null,
    val departureTime: String? = null,
    val duration: String? = null,
    val arrivalDay: String? = null,
    val arrivalCity: String? = null,
    val arrivalCityCode: String? = null,
    val arrivalAirportName: String? = null,
    val arrivalTime: String? = null,
    val carrierCode: String? = null,
    val flightClass: String? = null,
    val carrierName: String? = null,
    var selectedHotel: HotelDTO? = null,
    var hotels: List<HotelDTO>? = null,
    var showHotelsTitle: Boolean = false,
    var showHotelsLoading: Boolean = false
) : Serializable {

    companion object {
        /**
         * loadingHotels only sets showHotelsLoading; hotels, selectedHotel and showHotelsTitle
         * keep their defaults of null, null and false.
         */
        fun fromResponse(response: SegmentContainerResponse, loadingHotels: Boolean) : FlightDetailViewDTO {

            // Safe calls mean a missing date-time string leaves every field derived from it null
            // instead of throwing.
            val departureDate = response.departureDateTime?.toDate()
            val arrivalDate = response.arrivalDateTime?.toDate()

            // Missing from, to or marketingCarrier objects likewise produce null fields;
            // arrivalDay and departureDate's counterpart for arrival are not set here.
            return FlightDetailViewDTO(
                departureDate = departureDate?.toDayMonth(),
                departureDay = departureDate?.toDayName(),
                departureCity = response.from?.city,
                departureAirportName = response.from?.airport,
                departureTime = departureDate?.toTimeShortFormat(),
                duration = response.duration?.toDuration(),
                arrivalCity = response.to?.city,
                arrivalCityCode = response.to?.cityCode,
                arrivalAirportName = response.to?.airport,
                arrivalTime = arrivalDate?.toTimeShortFormat(),
                carrierCode = response.marketingCarrier?.code,
                carrierName = response.marketingCarrier?.name,
                flightClass = response.travelClass,
                showHotelsLoading = loadingHotels
            )
        }
    }
}
