/*
 * Builds a serializable hotel detail model from a HotelResponse in which every field may be null.
 * fromResponse takes id and price from the response itself and all other fields from its
 * hotelInfo, so a missing hotelInfo leaves title, description, images, rating, reviews and
 * services null. Reviews are converted one by one with HotelReviewDTO.fromApi, and services are
 * converted with toDTOList.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel

import com.caltadex.common.data.network.response.hotels.HotelResponse
import java.io.Serializable

data class HotelDetailDTO(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val images: List<String>? = null,
    val price: Double? = null,
    val rating: Double? = null,
    val reviews: List<HotelReviewDTO>? = null,
    val services: List<HotelServiceDTO>? = null
) : Serializable {
    companion object {
        fun fromResponse(response: HotelResponse): HotelDetailDTO {
            val id         = response.hotelEsId
            val title       = response.hotelInfo?.name
            val description     = response.hotelInfo?.description

            // Obtener las URLs de imagen que correspondan con el tamaño "SIZE_765x434"
            val images = response.hotelInfo?.photos
                ?.filter { it.size == "SIZE_765x434" }
                ?.mapNotNull { it.url }

            val price      = response.price

            // Divide el valor de reviewIndex entre 2 para obtener el rating
            val rating     = response.hotelInfo?.reviewIndex?.div(2.0)

            val reviews    = response.hotelInfo?.hotelReviews?.map { HotelReviewDTO.fromApi(it) }
            // This is null when hotelInfo or its services is null; otherwise it is a list that may
            // be empty.
            val services = response.hotelInfo?.services?.toDTOList()

            return HotelDetailDTO(
                id,
                title,
                description,
                images,
                price,
                rating,
                reviews,
                services
            )
        }
    }
    /**
     * Passes title and reviews as they are, nulls included.
     */
    fun getReviewsDTO(): HotelReviewsDTO = HotelReviewsDTO(title, reviews)
}
