/*
 * Moshi maps a price calculation from JSON into this class: a version string, two nested price
 * breakdowns named v1 and v2, and top-level totals, items, payment methods, discount result and a
 * discount-code error. Every field is nullable, so a missing or null key becomes null.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * The top-level totals, codes, items, payment methods and discount result repeat the fields of
 * each nested breakdown.
 */
data class PriceCalculationResponse(
    @Json(name = "version") var version: String?,
    @Json(name = "v1") var v1: PriceContentResponse?,
    @Json(name = "v2") var v2: PriceContentResponse?,
    @Json(name = "totalPrice") var totalPrice: Double?,
    @Json(name = "totalPriceWithoutPaymentFee") var totalPriceWithoutPaymentFee: Double?,
    @Json(name = "acceptedDiscountCodes") var acceptedDiscountCodes: List<String>?,
    @Json(name = "optionals") var optionals: OptionalsResponse?,
    @Json(name = "items") var items: List<PriceItemResponse>?,
    @Json(name = "paymentMethods") var paymentMethods: List<PaymentMethodResponse>?,
    @Json(name = "discountResult") var discountResult: DiscountResultResponse?,
    @Json(name = "errorDiscountCode") var errorDiscountCode: String?,
)
