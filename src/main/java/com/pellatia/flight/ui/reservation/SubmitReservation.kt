/*
 * Sends the reservation and maps the result onto the view model's submitResponse and orderId, plus
 * booking and opt-in events. submitReservationBlock wraps submitReservation in a suspend lambda
 * that ReservationViewModel.submit passes to launch. On success the order id is stored, a download
 * starts for the superOrderId, both events are posted, and only then is success posted.
 */
package com.pellatia.flight.ui.reservation

import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.ReservationCreate
import com.caltadex.common.utils.extensions.millisToSeconds
import com.caltadex.common.utils.postBookingEvent
import com.caltadex.common.utils.postOptInEvent
import timber.log.Timber

/**
 * orderId is cleared before the request, so any failure leaves it null. A SUCCESS response with
 * null data posts nothing, so submitResponse stays LOADING.
 */
private suspend fun ReservationViewModel.submitReservation( reservationPayload: ReservationCreate) {
    try {
        val startTs = System.currentTimeMillis()
        orderId = null
        val response = ApiRequest.getResult { ReservationViewModelSubmitResult(this, reservationPayload).invokeSuspend() }
        when (response.status) {
            ApiResponse.Status.LOADING -> {
                submitResponse.postValue(ApiResponse.loading())
            }
            ApiResponse.Status.SUCCESS -> {
                response.data?.let { resp ->
                    Timber.w("SUBMIT: $resp")
                    orderId = resp.orderId

                    System.out.print("Reservation orderId: ${resp.orderId}, superOrderId: ${resp.superOrderId}")
                    resp.superOrderId?.let { downloadReservation(it) }

                    // The duration covers the time from just before the request until the response
                    // was handled.
                    postBookingEvent(
                        context,
                        (System.currentTimeMillis() - startTs).millisToSeconds().toInt(),
                        paymentMethodSelected?.id
                    )
                    // The name and email come from the contact form and fall back to an empty
                    // string when missing or not a String.
                    postOptInEvent(
                        context,
                        contactDetail.findValue("name") as? String ?: "",
                        contactDetail.findValue("email") as? String ?: "",
                        agreeToNewsletter
                    )
                    submitResponse.postValue(ApiResponse.success(resp))
                }
            }
            ApiResponse.Status.ERROR -> {
                Timber.i("SUBMIT: error: ${response.error}")
                orderId = null
                submitResponse.postValue(ApiResponse.error(response.error))
            }
            else -> {}
        }
    }
    catch(e: Exception) {
        Timber.e(e)
        submitResponse.postValue(ApiResponse.error(e))
    }
}

/**
 * The coroutine body that ReservationViewModel launches to send the reservation.
 */
internal fun ReservationViewModel.submitReservationBlock(reservationPayload: ReservationCreate): suspend () -> Unit =
    { submitReservation(reservationPayload) }
