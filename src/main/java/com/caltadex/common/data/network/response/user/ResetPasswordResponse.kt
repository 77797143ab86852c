/*
 * Holds the text, status and email of a password reset reply, each nullable and null by default.
 */
package com.caltadex.common.data.network.response.user

data class ResetPasswordResponse(
    var text: String? = null,
    var status: String? = null,
    var email: String? = null
)
