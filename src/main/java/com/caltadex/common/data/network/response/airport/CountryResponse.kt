/*
 * Moshi-mapped country record, the middle link between a city and its region.
 */
package com.caltadex.common.data.network.response.airport

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * As in the city record, text fields default to empty while region must be given explicitly,
 * possibly null.
 */
data class CountryResponse(

        @Json(name = "name") var name: String = "",
        @Json(name = "nameEn") var nameEn: String = "",
        @Json(name = "simpleName") var simpleName: String = "",
        @Json(name = "code") var code: String = "",

        @Json(name = "region") var region: RegionResponse?

) : Serializable
