/*
 * Converts a hotel network response into a serializable hotel model whose fields may all be null.
 * fromApi copies the id and price, takes the name and description from the nested info, and keeps
 * only the URLs of photos with one size label.
 */
package com.pellatia.dynamiccombinations.data.models

import com.caltadex.common.data.network.response.hotels.HotelResponse
import java.io.Serializable

data class HotelDTO(
        val id: String? = null,
        val title: String? = null,
        val subtitle: String? = null,
        val images: List<String>? = null,
        val price: Double? = null,
        val rating: Double? = null
): Serializable {

        companion object {
                fun fromApi(hotel: HotelResponse): HotelDTO {
                        // A missing nested info gives null fields instead of failing. Photos
                        // without a URL are dropped. If no photo has that size, the list is empty,
                        // not null.
                        return HotelDTO(
                                hotel.hotelEsId,
                                hotel.hotelInfo?.name,
                                hotel.hotelInfo?.description,
                                hotel.hotelInfo?.photos?.let { photos ->
                                        photos
                                                .filter { it.size == "SIZE_765x434" }
                                                .mapNotNull { it.url }
                                },
                                hotel.price,
                                // rating is half of the review index
                                hotel.hotelInfo?.reviewIndex?.let { it / 2.0 })
                }
        }
}
