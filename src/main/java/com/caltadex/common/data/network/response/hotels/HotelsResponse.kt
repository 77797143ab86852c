/*
 * Flattens hotels from every hotel data group into one list, then maps that list to hotel ids.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelsResponse(
    val error: String? = null,
    val hotelData: List<HotelDataResponse>? = null
) : Serializable {

    fun getAllHotels(): List<HotelResponse> {
        val result = mutableListOf<HotelResponse>()

        // Null hotelData or a group returning null adds nothing, so the result is empty, never
        // null.
        hotelData?.forEach {
            it.getAllHotels()?.let { hotelResponses -> result.addAll(hotelResponses) }
        }
        return result
    }

    fun getAllHotelIds(): List<String?> {
        val allHotels = getAllHotels()
        // Null and duplicate ids are kept, one entry per hotel.
        return allHotels.map { it.hotelEsId }
    }
}
