/*
 * A calendars view model for the flights screen that always shows the form. It starts from a
 * stored initial request, or from one built from the current facets. Calendars are refetched only
 * after enough time has passed since the last deals fetch.
 */
package com.pellatia.flight.ui.flights

import com.caltadex.common.data.network.request.CalendarRequest
import com.caltadex.common.domain.Success
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.Constants
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import com.pellatia.flight.ui.flights.calendars.CalendarsViewModel
import com.pellatia.flight.ui.flights.views.CalendarsForm
import com.pellatia.flight.ui.flights.views.FlightsFragmentView

class FlightsCalendarsViewModel(
    ws: FlightsApiService,
    private val preferencesManager: FlightsPreferencesManager,
) : CalendarsViewModel(ws, preferencesManager) {
    override val initialRequest: CalendarRequest
        get() = AppSettingsManager.getInitialCalendarRequest() ?: getRequestFromCurrentFacets()
    override val showForm = true

    val shouldReloadDeals: Boolean
        get() = (System.currentTimeMillis() - preferencesManager.getDealsLastFetchTime()) >= Constants.minFetchGap

    /**
     * Replaces the items with the form alone and posts Success to shimmerState.
     */
    fun showFormOnly() {
        items = mutableListOf<FlightsFragmentView>(CalendarsForm())
        shimmerState.postValue(Success)
    }

    fun refreshIfNecessary() {
        if (shouldReloadDeals) {
            fetchCalendars(
                showLoading = preferencesManager.getDealsLastFetchTime() != 0L
            )
        }
    }
}
