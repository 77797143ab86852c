/*
 * Request body for a password reset, carrying an optional email that defaults to null.
 */
package com.caltadex.common.data.network.request

data class ResetPasswordRequest(
    var email: String? = null
)
