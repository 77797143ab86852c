/*
 * Carries the same optional passenger fields as PassengerDTO without an id, each defaulting to
 * null when omitted.
 */
package com.caltadex.common.data.network.response.user

data class PassengerRequestDTO (
    var birthDate: MutableList<Int>? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var sex: String? = null
)
