/*
 * Holds a lambda that creates a new, empty LiveData for loading status.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse

private val SummaryLoadingFactory = {
    MutableLiveData<ApiResponse.Status>()
}
