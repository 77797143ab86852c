/*
 * Holds one tag read from JSON by Moshi; all three fields are nullable, mutable and
 * Java-serializable.
 */
package com.caltadex.common.data.network.response.article

import com.squareup.moshi.Json
import java.io.Serializable

data class TagResponse(
    @Json(name = "id")
    var id: Int?,
    @Json(name = "name")
    var name: String?,
    @Json(name = "nameEn")
    var nameEn: String?
): Serializable
