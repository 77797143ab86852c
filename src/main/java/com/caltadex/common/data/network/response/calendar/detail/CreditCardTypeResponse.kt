/*
 * Holds one credit card option, with its fee and total as Doubles. selected is nullable but
 * defaults to false, and cardType is the only nullable String.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class CreditCardTypeResponse(
    @Json(name = "type") var type: String,
    @Json(name = "fee") var fee: Double,
    @Json(name = "total") var total: Double,
    @Json(name = "cardName") var cardName: String,
    @Json(name = "selected") var selected: Boolean? = false,
    @Json(name = "cardType") var cardType: String?
)
