/*
 * Supplies a fresh seating section LiveData. The object is a Function0, so it can be passed
 * directly as a lazy initializer.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData

import com.pellatia.flight.data.domain.models.ProductSection

/**
 * Each call returns a new, empty MutableLiveData with no value set.
 */
internal object ReservationViewModelSeatingSection : Function0<MutableLiveData<List<ProductSection>>> {
    override fun invoke(): MutableLiveData<List<ProductSection>> {
        return MutableLiveData()
    }

}
