/*
 * Builds paging sources for flight results from the stored request and publishes each new one
 * through LiveData. recreateRequest replaces the stored request and forwards it to the current
 * source.
 */
package com.pellatia.flight.ui.flights.result

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.data.domain.models.flight.FlightSection
import com.pellatia.flight.data.network.FlightsApiService
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class FlightsDataSourceFactory(private var request: FlightRequest, private val ws: FlightsApiService, private val scope: CoroutineScope) : DataSource.Factory<Int, FlightSection>() {

    val source = MutableLiveData<FlightsPageKeyedDataSource>()

    override fun create(): DataSource<Int, FlightSection> {
        Timber.w("create " + request.filters)
        val newSource = FlightsPageKeyedDataSource(request, ws, scope)
        // postValue delivers later on the main thread, so right after create returns,
        // currentSource can still give the previous source.
        source.postValue(newSource)
        return newSource
    }

    val currentSource: FlightsPageKeyedDataSource?
        get() = source.value

    fun recreateRequest(request: FlightRequest) {
        Timber.w("recreateRequest")
        this.request = request
        // With no source posted yet this does nothing, and the next create uses the new request.
        currentSource?.updateRequest(request)
    }
}
