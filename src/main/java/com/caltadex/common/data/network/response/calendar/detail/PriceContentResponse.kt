/*
 * Holds one price breakdown: totals with and without the payment fee, accepted discount codes,
 * priced items, payment methods and a discount result.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

/**
 * All fields are nullable, and PriceCalculationResponse embeds this type as both v1 and v2.
 */
data class PriceContentResponse(
    @Json(name = "totalPrice") var totalPrice: Double?,
    @Json(name = "totalPriceWithoutPaymentFee") var totalPriceWithoutPaymentFee: Double?,
    @Json(name = "acceptedDiscountCodes") var acceptedDiscountCodes: List<String>?,
    @Json(name = "items") var items: List<PriceItemResponse>?,
    @Json(name = "paymentMethods") var paymentMethods: List<PaymentMethodResponse>?,
    @Json(name = "discountResult") var discountResult: DiscountResultResponse?,
)
