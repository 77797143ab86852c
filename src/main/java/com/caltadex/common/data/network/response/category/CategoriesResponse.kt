/*
 * Response body wrapping the list of categories read from the JSON key categories, empty by
 * default.
 */
package com.caltadex.common.data.network.response.category

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class CategoriesResponse(
        @Json(name = "categories")
        var categories: List<CategoryResponse> = emptyList()
) : BaseResponse()
