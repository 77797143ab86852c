/*
 * Carries a phone string, an availability flag, and an out-of-office flag with text; each is
 * mutable and null by default.
 */
package com.caltadex.common.data.network.response.flight

data class CallMeAvailableResponse(

    var phone: String? = null,

    var available: Boolean? = null,

    var outOfOffice: Boolean? = null,

    var outOfOfficeText: String? = null
)
