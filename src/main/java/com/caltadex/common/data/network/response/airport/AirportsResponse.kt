/*
 * Wraps the JSON airports array and adds the BaseResponse fields; the list defaults to empty.
 */
package com.caltadex.common.data.network.response.airport

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

/**
 * The property is named items, not airports, so the Json annotation carries the key.
 */
data class AirportsResponse(
    @Json(name = "airports")
    var items: List<AirportResponse> = emptyList()
) : BaseResponse()
