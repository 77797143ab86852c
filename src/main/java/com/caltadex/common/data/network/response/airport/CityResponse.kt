/*
 * Moshi-mapped city record that nests its country, which in turn nests a region.
 */
package com.caltadex.common.data.network.response.airport

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Text fields default to empty strings, but country has no default, so Kotlin callers must always
 * pass it, even as null.
 */
data class CityResponse(

        @Json(name = "name") var name: String = "",
        @Json(name = "nameEn") var nameEn: String = "",
        @Json(name = "code") var code: String = "",
        @Json(name = "simpleName") var simpleName: String = "",

        @Json(name = "country") var country: CountryResponse?

) : Serializable
