package com.pellatia.flight.ui.flights.result

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import com.caltadex.common.domain.ViewModelState

/**
 * Bundles what a paged list screen observes and can trigger.
 */
data class Listing<T>(
    // the LiveData of paged lists for the UI to observe
    val pagedList: LiveData<PagedList<T>>,
    // represents the network request status to show to the user
    val networkState: LiveData<ViewModelState>,
    // refreshes the whole data and fetches it from scratch.
    val refresh: () -> Unit,
    // retries any failed requests.
    val retry: () -> Unit
)
