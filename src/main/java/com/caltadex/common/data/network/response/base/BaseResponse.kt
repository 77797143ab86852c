/*
 * Shared error fields that Moshi-mapped network responses inherit.
 */
package com.caltadex.common.data.network.response.base

import com.squareup.moshi.Json
import java.io.Serializable

open class BaseResponse :  Serializable{
    /**
     * Stays false when the payload omits this key; an explicit null is allowed.
     */
    @Json(name = "error")
    var error: Boolean? = false

    @Json(name = "validationErrors")
    var validationErrors: List<ValidationError>? = null

    @Json(name = "errorMsg")
    var errorMessage: String? = null
}
