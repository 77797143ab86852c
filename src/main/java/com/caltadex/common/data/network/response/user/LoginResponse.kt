package com.caltadex.common.data.network.response.user

/**
 * Reply to login, registration and user edits. A non-null error means the request failed; email
 * is filled in by the app after a successful login.
 */
data class LoginResponse(
    var error: String? = null,
    var email: String? = null
)
