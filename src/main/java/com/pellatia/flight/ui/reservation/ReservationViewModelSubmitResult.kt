package com.pellatia.flight.ui.reservation

import com.caltadex.common.data.network.request.ReservationCreate

/**
 * Coroutine body that sends the reservation payload with the current session token.
 */
internal class ReservationViewModelSubmitResult(
    private val viewModel: ReservationViewModel,
    private val reservationPayload: ReservationCreate,
) {

    /**
     * The session token may be null and is forwarded unchanged. The result is whatever
     * reservationCreate returns.
     */
    suspend fun invokeSuspend() = viewModel.ws.reservationCreate(viewModel.request.session?.sessionToken, reservationPayload)
}
