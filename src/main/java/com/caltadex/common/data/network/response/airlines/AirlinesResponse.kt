/*
 * Wraps the JSON airlines array and adds the BaseResponse fields; the list defaults to empty
 * rather than null.
 */
package com.caltadex.common.data.network.response.airlines

import com.caltadex.common.data.network.response.base.BaseResponse
import com.squareup.moshi.Json

data class AirlinesResponse(
    @Json(name = "airlines")
    var airlines: List<AirlineResponse> = emptyList()
) : BaseResponse()
