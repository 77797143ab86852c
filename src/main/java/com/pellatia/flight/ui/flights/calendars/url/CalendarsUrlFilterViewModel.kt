/*
 * Feeds the calendar list from URLs instead of the form: it hides the form and builds each request
 * from a URL with CalendarFilterUrlHelper.
 */
package com.pellatia.flight.ui.flights.calendars.url

import com.caltadex.common.data.network.request.CalendarRequest
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.helper.CalendarFilterUrlHelper
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import com.pellatia.flight.ui.flights.calendars.CalendarsViewModel

class CalendarsUrlFilterViewModel(private val filterUrl: String?, ws: FlightsApiService, preferencesManager: FlightsPreferencesManager): CalendarsViewModel(ws, preferencesManager) {

    override val showForm: Boolean
        get() = false

    /**
     * Recomputed from filterUrl on every read; filterUrl may be null.
     */
    override val initialRequest: CalendarRequest
        get() = CalendarFilterUrlHelper.getRequestFromUrl(filterUrl)

    /**
     * Each new URL is converted and fetched at once, separate from initialRequest.
     */
    fun onNewUrl(url: String) {
        val request = CalendarFilterUrlHelper.getRequestFromUrl(url)
        fetchCalendars(request = request)
    }
}
