/*
 * Holds a lambda that creates a new, empty LiveData for reservation submit responses.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.response.reservation.CreateReservationData

private val SubmitResponseFactory = {
    MutableLiveData<ApiResponse<CreateReservationData>>()
}
