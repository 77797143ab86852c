/*
 * Request body for a reservation login; only loginType has no default and must be supplied.
 */
package com.caltadex.common.data.network.request

data class ReservationLogin(
    var name: String? = null,
    var reservationCode: String? = null,
    var email: String? = null,
    var variableSymbol: String? = null,
    var loginType: String)
