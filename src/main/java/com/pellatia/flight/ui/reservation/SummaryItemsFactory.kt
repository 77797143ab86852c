/*
 * Holds a lambda that creates a new, empty LiveData for summary rows.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData
import com.pellatia.flight.data.domain.models.reservation.SummaryItem

private val SummaryItemsFactory = {
    MutableLiveData<List<SummaryItem>>()
}
