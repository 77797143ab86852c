/*
 * Moshi model of a single error entry: a message plus its type string.
 */
package com.caltadex.common.data.network.response.base

import com.squareup.moshi.Json
import java.io.Serializable

data class Error(
    @Json(name = "msg")
    val msg: String,
    @Json(name = "errorType")
    val errorType: String
): Serializable
