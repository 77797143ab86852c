/*
 * Moshi model of one validation problem; the companion factory copies an Error's message and type
 * into this shape.
 */
package com.caltadex.common.data.network.response.base

import com.squareup.moshi.Json
import java.io.Serializable

data class ValidationError(
    @Json(name = "message")
    var message: String,
    @Json(name = "errorType")
    val errorType: String? = null
): Serializable {
    companion object {
        fun fromError(item: Error): ValidationError = ValidationError(item.msg, item.errorType)
    }
}
