/*
 * Carries a call-back request: phone number, order id and deal URL, each nullable.
 */
package com.caltadex.common.data.network.request

data class CallMeRequest(
        var phone: String? = null,
        var orderId: String? = null,
        var dealUrl: String? = null)
