/*
 * Moshi maps a body's error and errors keys onto these fields; both stay null when the keys are
 * absent.
 */
package com.caltadex.common.data.network.response.base

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Base of bodies that report failure as an error text plus a list of errors. ApiRequest treats a
 * null or empty errors list as success.
 */
open class ErrorResponse : Serializable {
    @Json(name = "error")
    var error: String? = null

    @Json(name = "errors")
    var errors: List<Error>? = null
}
