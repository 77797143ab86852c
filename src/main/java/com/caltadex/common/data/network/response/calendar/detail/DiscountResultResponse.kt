/*
 * Carries the outcome of checking discount codes: a result per code, the codes split into valid
 * and invalid lists, and a total discount.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class DiscountResultResponse(

    @Json(name = "codeResults")
    var codeResults: List<DiscountCodeResponse>?,

    @Json(name = "invalidDiscountCodes")
    var invalidDiscountCodes: List<String>?,

    @Json(name = "validDiscountCodes")
    var validDiscountCodes: List<String>?,

    @Json(name = "totalDiscount")
    var totalDiscount: Double?

) {
    data class DiscountCodeResponse(
        var code: String? = null,
        var result: String? = null,
        var value: Double? = null,
        var messageKey: String? = null
    )
}
