/*
 * Moshi maps the JSON "amount" field to an Int, defaulting to 0.
 */
package com.caltadex.common.data.network.response.calendar.iterinary

import com.squareup.moshi.Json
import java.io.Serializable

data class BaggageResponse (
    @Json(name = "amount")var amount:Int = 0
):Serializable
