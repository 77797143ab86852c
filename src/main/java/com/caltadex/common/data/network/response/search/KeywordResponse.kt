/*
 * Holds one keyword entry read through Moshi, pairing its name with a count; missing values fall
 * back to an empty name and zero.
 */
package com.caltadex.common.data.network.response.search

import com.squareup.moshi.Json
import java.io.Serializable

data class KeywordResponse(
    @Json(name = "name") var name: String = "",
    @Json(name = "count") var count: Int = 0
) : Serializable
