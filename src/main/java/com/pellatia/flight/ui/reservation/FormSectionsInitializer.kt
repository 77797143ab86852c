/*
 * Supplies a new MutableLiveData for a list of form sections, initially holding null until posted.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.ui.custom.form.FormSection

internal object FormSectionsInitializer : () -> MutableLiveData<List<FormSection>?> {
    override fun invoke(): MutableLiveData<List<FormSection>?> {
        return MutableLiveData()
    }
}
