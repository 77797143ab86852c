/*
 * Holds one passenger type read from JSON by Moshi, with an integer boundary pair and a
 * baggage-options flag defaulting to false.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class DetailPaxTypeResponse(

    @Json(name = "id")
    var id: Int?,

    @Json(name = "type")
    var type: String?,

    @Json(name = "boundaryFrom")
    var boundaryFrom: Int?,

    @Json(name = "boundaryTo")
    var boundaryTo: Int?,

    @Json(name = "hasBaggageOptions")
    var hasBaggageOptions: Boolean = false

)
