/*
 * Server error holding optional validation errors, whose message is exactly the given text.
 */
package com.caltadex.common.data.exception

import com.caltadex.common.data.network.response.base.ValidationError

class ApiException(val text: String?, var errors: List<ValidationError>? = null) : Exception() {
    override val message get() = text
    val validationErrors get() = errors
}
