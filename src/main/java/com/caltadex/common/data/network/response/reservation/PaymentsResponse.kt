/*
 * Exposes the wrapped payment data and reports paid status from its unpaid list.
 */
package com.caltadex.common.data.network.response.reservation

import com.caltadex.common.data.network.response.base.DataResponse

class PaymentsResponse : DataResponse<PaymentDataResponse>() {
    val payment: PaymentDataResponse? get() = data

    fun isPaid(): Boolean {
        // A null anywhere in this chain also yields true.
        return payment?.notPaid?.paymentList?.isEmpty() ?: true
    }
}
