/*
 * Registration request body; all four user fields are nullable and default to null.
 */
package com.caltadex.common.data.network.request

data class RegisterRequest(
    var userEmail: String? = null,
    var userPassword: String? = null,
    var userFirstName: String? = null,
    var userLastName: String? = null
)
