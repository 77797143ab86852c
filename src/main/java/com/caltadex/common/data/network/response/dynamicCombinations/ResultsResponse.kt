/*
 * Describes one serializable offer result, with its departure, dates, price per passenger and
 * outbound and return segments.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import com.caltadex.common.domain.models.CodeName
import java.io.Serializable

data class ResultsResponse(
    val departure: DepartureResponse? = null,
    val tags: List<CodeName>? = null,
    val dates: DatesResponse? = null,
    val stayLength: Int? = null,
    val pricePerPax: Double? = null,
    val itinerary: List<CodeName>? = null,
    val offerKey: String? = null,
    val segmentsThere: List<SegmentContainerResponse>? = null,
    val segmentsBack: List<SegmentContainerResponse>? = null
) : Serializable {
    /**
     * A result is valid only when its offer key is neither null nor empty; OffersResponse keeps
     * only these results.
     */
    fun isValid(): Boolean {
        return !offerKey.isNullOrEmpty()
    }
}
