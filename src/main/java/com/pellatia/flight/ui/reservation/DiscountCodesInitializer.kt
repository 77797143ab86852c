/*
 * Supplies a new MutableLiveData for a list of strings, holding null until posted.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData

internal object DiscountCodesInitializer : () -> MutableLiveData<List<String>?> {
    override fun invoke(): MutableLiveData<List<String>?> {
        return MutableLiveData()
    }
}
