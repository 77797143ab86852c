/*
 * Turns the boolean service flags of a HotelServiceResponse into a list of HotelServiceDTO
 * entries. Each entry pairs a string resource with a drawable resource, or with null. Flags are
 * checked in a fixed order in the code, so that order, not the order in the response, decides the
 * list order. The JvmName annotation fixes the class name Java callers see for these top-level
 * functions.
 */
@file:JvmName("HotelDetailDTOKt")

package com.pellatia.dynamiccombinations.ui.fragments.hotel

import com.caltadex.common.data.network.response.hotels.HotelServiceResponse
import com.pellatia.dynamiccombinations.R

/**
 * Each call builds and returns a fresh list. When no flag is true, the list is empty.
 */
fun HotelServiceResponse.toDTOList(): List<HotelServiceDTO> {
    val hotelServiceDTOList = mutableListOf<HotelServiceDTO>()

    // Comparing with true treats a null flag the same as false, so absent flags add nothing.
    if (demanding == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_demanding,
                R.drawable.demanding
            )
        )
    }
    if (delegate == true) {
        // This entry has no drawable, so whatever shows the list must cope with a null icon.
        hotelServiceDTOList.add(HotelServiceDTO(R.string.hotels_vacation_service_delegate, null))
    }
    if (sandyBeach == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_sandybeach,
                R.drawable.sandy_beach
            )
        )
    }
    if (sunbedIncluded == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_sunbedincluded,
                R.drawable.sunbed_included
            )
        )
    }
    if (directFlight == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_directflight,
                R.drawable.direct_flight
            )
        )
    }
    if (kidsFriendly == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_kidsfriendly,
                R.drawable.kids_friendly
            )
        )
    }
    if (wellness == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_wellness,
                R.drawable.wellness
            )
        )
    }
    if (outdoorPool == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_outdoorpool,
                R.drawable.outdoor_pool
            )
        )
    }
    if (allInclusive == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_allinclusive,
                R.drawable.all_inclusive
            )
        )
    }
    if (waterSports == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_watersports,
                R.drawable.water_sports
            )
        )
    }
    if (sports == true) {
        hotelServiceDTOList.add(
            HotelServiceDTO(
                R.string.hotels_vacation_service_sports,
                R.drawable.sports
            )
        )
    }

    // For example, if only sandyBeach and sports are true, the result holds two entries: sandy
    // beach first, then sports.
    return hotelServiceDTOList
}
