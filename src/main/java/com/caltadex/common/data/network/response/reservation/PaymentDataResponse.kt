/*
 * Models unpaid payments as nested Moshi classes: PaymentDataResponse wraps notPaid, which wraps
 * paymentList of PaymentResponse entries. Defaults supply an empty NotPaidResponse and empty list
 * when keys are omitted.
 */
package com.caltadex.common.data.network.response.reservation

import com.squareup.moshi.Json

data class PaymentDataResponse(
    @Json(name = "notPaid") val notPaid: NotPaidResponse = NotPaidResponse()
) {
    data class NotPaidResponse(
        @Json(name = "paymentList") val paymentList: List<PaymentResponse>? = listOf()
    ) {
        /**
         * paymentStatus is non-null with no default, paymentItemId nullable yet without default;
         * paymentDate comes as a list of integers.
         */
        data class PaymentResponse(
            @Json(name = "detailUrl") val detailUrl: String? = null,
            @Json(name = "expired") val expired: Boolean = false,
            @Json(name = "paymentDate") val paymentDate: List<Int>? = null,
            @Json(name = "paymentDocNumber") val paymentDocNumber: String? = null,
            @Json(name = "paymentItemId") val paymentItemId: String?,
            @Json(name = "paymentMethod") val paymentMethod: String? = null,
            @Json(name = "paymentStatus") val paymentStatus: String,
            @Json(name = "price") val price: Double? = null,
            @Json(name = "title") val title: List<String>? = null
        )
    }
}
