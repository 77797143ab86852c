/*
 * Turns a clicked link into an in-app calendar screen when its host belongs to the calendar host
 * configured for the selected app instance. The URL is parsed, and its path is tested first
 * against the calendar-ID format, then against the calendar-filter format. The matching activity
 * is started with either the ID or the full URL as an extra. The Boolean result tells the caller
 * whether the click was consumed.
 */
package com.pellatia.flight.utils.handlers

import android.content.Context
import android.content.Intent
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.matchesCalendarIdFormat
import com.caltadex.common.utils.extensions.matchesCalendarFilterFormat
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.flights.calendars.url.CalendarsUrlFilterActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.net.URL

object FlightsUrlClickHandler : KoinComponent {
	private val preferencesManager: BasePreferencesManager by inject()
	
	fun handleUrlClick(clickedUrl: String, context: Context): Boolean {
		try {
			val url = URL(clickedUrl)
			val urlPath = url.path
			//opens calendar detail or calendar filter links that point to the calendar host of the selected app instance
			if (!urlPath.isNullOrEmpty()) {
				// If the selected instance has no entry in the map, no link is handled.
				val calendarHost = Constants.URL.calendarHostMap[preferencesManager.selectedAppInstanceUUID]
				// This uses contains rather than equality, so a host such as www plus the calendar
				// host also matches.
				if (calendarHost != null && url.host.contains(calendarHost)) {
					if (urlPath.matchesCalendarIdFormat()) {
						// For example, the path /sk/akciova-letenka/G-12142 gives the calendar ID
						// G-12142.
						val calendarId = urlPath.split("/").last()
						val intent = Intent(context, CalendarActivity::class.java)
						intent.putExtra("argCalendarId", calendarId)
						context.startActivity(intent)
						return true
					} else if (urlPath.matchesCalendarFilterFormat()) {
						val intent = Intent(context, CalendarsUrlFilterActivity::class.java)
						intent.putExtra("argUrl", clickedUrl)
						context.startActivity(intent)
						return true
					}
				}
			}
		} catch (ex: Exception) {
			// A malformed URL or a failed activity start is logged, and the method then falls
			// through to return false.
			Timber.e(ex)
		}
		return false
	}
}
