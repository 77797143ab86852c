/*
 * Carries offer detail data and maps each destination city to an image through BaseApiService.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import com.caltadex.common.data.network.BaseApiService
import java.io.Serializable

class OfferDetailResponse(
    val error: Boolean? = null,
    val segmentsData: SegmentsData? = null,
    val searchResult: SearchResult? = null
): Serializable {
    fun getDestinationImages(): List<String?> {
        val images: MutableList<String?> = mutableListOf()
        // A null searchResult or destinationCity yields an empty list; otherwise the order matches
        // destinationCity.
        searchResult?.destinationCity?.forEach {
            images.add(BaseApiService.cityImageByCode(it, true))
        }
        return images
    }
}
