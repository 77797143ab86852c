/*
 * Carries a city code plus its hotels, and hands the hotels out tagged with that code.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelDataResponse(
    val cityCode: String? = null,
    private val hotels: List<HotelResponse>? = null
) : Serializable {
    fun getAllHotels(): MutableList<HotelResponse> {
        val hotelsList: MutableList<HotelResponse> = mutableListOf()
        hotels?.forEach {
            // Sets the field on the stored hotel itself, not a copy, so the hotels held here
            // change too.
            it.cityCode = cityCode
            hotelsList.add(it)
        }
        return hotelsList
    }
}
