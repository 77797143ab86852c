/*
 * Describes one category read from JSON, with id, name, link, code and a colour hex string taken
 * from the key color, and nests child categories of the same type in subCategories, empty by
 * default.
 */
package com.caltadex.common.data.network.response.category

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class CategoryResponse(

        @Json(name = "id")
        var id: Int?,

        @Json(name = "name")
        var name: String?,

        @Json(name = "subCategories")
        var subCategories: List<CategoryResponse> = emptyList(),

        @Json(name = "color")
        var colorHex: String?,

        @Json(name = "link")
        var link: String?,

        @Json(name = "code")
        var code: String?

) : BaseResponse()
