/*
 * Maps one airline's JSON name and code; both default to empty strings and the class is
 * Serializable.
 */
package com.caltadex.common.data.network.response.airlines

import com.squareup.moshi.Json
import java.io.Serializable

data class AirlineResponse (
    @Json(name = "name") var name: String = "",
    @Json(name = "code") var code: String = ""
): Serializable
