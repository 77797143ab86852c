/*
 * Top-level recommendation response, extending BaseResponse with an optional article block that is
 * null when the JSON omits it.
 */
package com.caltadex.common.data.network.response.flight.recommend

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class ArticleRecommendResponse(
    @Json(name = "articleRecommendDto")
    val articleRecommendDto: ArticleRecommendDtoResponse? = null
) : BaseResponse()
