/*
 * Moshi-mapped, serializable wrapper holding the optional special-offers block of an article
 * recommendation.
 */
package com.caltadex.common.data.network.response.flight.recommend

import com.squareup.moshi.Json
import java.io.Serializable

data class ArticleRecommendDtoResponse(
    @Json(name = "specialOffersDto")
    val specialOffersDto: SpecialOffersDtoResponse?
): Serializable
