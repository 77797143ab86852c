/*
 * Credential pair whose fields both default to null, allowing an empty instance.
 */
package com.caltadex.common.data.network.request

data class LoginRequest(
        var login : String? = null,
        var password : String? = null
        )
