/*
 * Adds nullable rating and ratingCount fields to BaseResponse; both stay null when unset.
 */
package com.caltadex.common.data.network.response.article

import com.caltadex.common.data.network.response.base.BaseResponse

data class ArticleRatingResponse(
    val rating: Float? = null,
    val ratingCount: Int? = null
) : BaseResponse()
