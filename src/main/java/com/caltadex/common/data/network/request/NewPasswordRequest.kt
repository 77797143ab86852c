/*
 * Email, hash and new password, each nullable and defaulting to null.
 */
package com.caltadex.common.data.network.request

data class NewPasswordRequest(
        var email: String? = null,
        var hash : String? = null,
        var password: String? = null
)
