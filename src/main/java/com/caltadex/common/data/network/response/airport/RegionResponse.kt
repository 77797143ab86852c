/*
 * Moshi-mapped region record, the innermost level of the city-country-region nesting.
 */
package com.caltadex.common.data.network.response.airport

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every field defaults to an empty string, so it can be built with no arguments.
 */
data class RegionResponse(

        @Json(name = "name") var name: String = "",
        @Json(name = "simpleName") var simpleName: String = "",
        @Json(name = "code") var code: String = ""

) : Serializable
