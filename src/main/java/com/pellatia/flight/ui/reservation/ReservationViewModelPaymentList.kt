/*
 * Supplies a fresh payment section LiveData. As a Function0 it fits wherever a () ->
 * MutableLiveData<List<Section>> is accepted, such as lazy.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData

import com.pellatia.flight.data.domain.models.Section

/**
 * Each call returns a new, empty MutableLiveData with no value set.
 */
internal object ReservationViewModelPaymentList : Function0<MutableLiveData<List<Section>>> {
    override fun invoke(): MutableLiveData<List<Section>> {
        return MutableLiveData()
    }

}
