/*
 * Holds one payment method parsed by Moshi; type is the only non-nullable property, so with
 * Moshi's Kotlin support a payload without it fails to parse, while every other field may be null.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json
import java.util.Date

data class PaymentMethodResponse(
    @Json(name = "type") var type: String,
    @Json(name = "creditCardTypes") var creditCardTypes: List<CreditCardTypeResponse>?,
    @Json(name = "fee") var fee: Double?,
    @Json(name = "total") var total: Double?,
    @Json(name = "predefined") var predefined: Boolean?,
    @Json(name = "dueDate") var dueDate: Date?,
    @Json(name = "url") var url: String?,
    @Json(name = "order") var order: Int?
)
