/*
 * Holds a lambda that creates a new, empty LiveData for price values.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData

private val UpdatePriceFactory = {
    MutableLiveData<Double>()
}
