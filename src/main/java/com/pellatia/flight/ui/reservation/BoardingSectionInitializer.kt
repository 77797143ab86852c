/*
 * Supplies a new MutableLiveData for a list of product sections, holding null until a value is
 * posted.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData
import com.pellatia.flight.data.domain.models.ProductSection

internal object BoardingSectionInitializer : () -> MutableLiveData<List<ProductSection>?> {
    override fun invoke(): MutableLiveData<List<ProductSection>?> {
        return MutableLiveData()
    }
}
