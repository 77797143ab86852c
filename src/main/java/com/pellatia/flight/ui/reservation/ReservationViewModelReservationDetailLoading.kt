/*
 * Supplies a fresh LiveData for the reservation detail response. As a Function0, the object itself
 * can be passed as an initializer, such as to lazy, and each use gets its own instance.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData

import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.response.reservation.ReservationProductResponse

/**
 * Each call returns a new MutableLiveData holding no ApiResponse until one is posted.
 */
internal object ReservationViewModelReservationDetailLoading : Function0<MutableLiveData<ApiResponse<ReservationProductResponse>>> {
    override fun invoke(): MutableLiveData<ApiResponse<ReservationProductResponse>> {
        return MutableLiveData()
    }

}
