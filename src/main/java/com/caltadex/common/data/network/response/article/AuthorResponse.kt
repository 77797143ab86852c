/*
 * Holds an article author's id, name and photo URL, mapped from JSON keys through Moshi's @Json
 * annotations.
 */
package com.caltadex.common.data.network.response.article

import com.squareup.moshi.Json
import java.io.Serializable

data class AuthorResponse(
        @Json(name = "id")
        var id: Int?,

        @Json(name = "name")
        var name: String?,

        @Json(name = "photoUrl")
        var photoUrl: String?
) : Serializable {
}
