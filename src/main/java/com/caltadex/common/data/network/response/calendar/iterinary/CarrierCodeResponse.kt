/*
 * Carrier code and name, both nullable, so either may be absent.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import com.squareup.moshi.Json
import java.io.Serializable

data class CarrierCodeResponse (
    @Json(name = "code") val code:String?,
    @Json(name = "name") var name: String?
    ): Serializable
