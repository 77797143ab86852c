/*
 * Holds a passenger with a required id, a birth date as an integer list, names and sex, all
 * optional but the id.
 */
package com.caltadex.common.data.network.response.user

data class PassengerDTO (
    val id: Long,
    var birthDate: MutableList<Int>? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var sex: String? = null
)
