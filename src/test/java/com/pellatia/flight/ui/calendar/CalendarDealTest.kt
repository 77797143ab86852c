/*
 * Drives a deal from the Flights tab through its price calendar: passenger count, month, outbound
 * and return days, departure time, and at last the detail screen of the chosen flights. Each step
 * clicks a view found by its text, then waits for the next state, because the screens load their
 * data asynchronously. The dates are worked out from today so that they fall on the weekdays on
 * which the served schedules have flights. The 4000dp tall screen lets the RecyclerView and the
 * calendar lay out enough rows for the text look-ups to find them, since only rows that fit are
 * created.
 */
package com.pellatia.flight.ui.calendar

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.CalendarView
import com.pellatia.flight.R
import com.pellatia.flight.ui.calendar.detail.CalendarFlightDetailActivity
import com.pellatia.flight.ui.flights.FlightsFragment
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.viewsShowing
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class, qualifiers = "w400dp-h4000dp")
class CalendarDealTest {
    @Test
    fun `a deal's price calendar takes a month, the days there and back, the time of the flights, and opens the chosen flights`() {
        val main = mainScreen(0)
        main.findViewById<View>(R.id.flightsFragment).performClick()
        waitUntil { main.visibleFragment is FlightsFragment }
        val deals = (main.visibleFragment as FlightsFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The Bratislava - London deal
        waitUntil { viewsShowing(deals, "BTS").isNotEmpty() }
        viewsShowing(deals, "BTS").first().performClick()

        val calendar = started(CalendarActivity::class.java)
        val next = calendar.findViewById<View>(R.id.bottomContinueButton)
        waitUntil { next.isEnabled }
        // The first press of the bottom button accepts the passenger page as it stands.
        next.performClick() // one adult
        // A day on which two flights leave (Ryanair, and Czech Airlines via Prague); one flight comes back
        val there = generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek.value % 2 == 1 }
        // Three days later, so a Friday departure returns on the Monday.
        val back = there.plusDays(3)
        // Built to match the calendar's month label: the short month name in the default locale,
        // with its first letter in upper case.
        val month = there.month.getDisplayName(org.threeten.bp.format.TextStyle.SHORT, java.util.Locale.getDefault()).replaceFirstChar { it.uppercase() }
        // The month of the departure, among the months with flights
        val monthRow = {
            viewsShowing(calendar.findViewById(R.id.calendarContainer), month).firstOrNull {
                (it.parent as View).findViewById<TextView>(R.id.yearTextView)?.text?.toString() == there.year.toString() ||
                    it.findViewById<TextView>(R.id.yearTextView)?.text?.toString() == there.year.toString()
            }
        }
        waitUntil { monthRow() != null }
        monthRow()!!.performClick()

        // The outbound day is clicked first and the return day second, which gives the trip its
        // two ends.
        for (day in listOf(there, back)) {
            // Waits until the CalendarView exists and a cell with the day's number is shown.
            waitUntil { calendar.findViewById<CalendarView>(R.id.calendarView)?.let { viewsShowing(it, day.dayOfMonth.toString()).isNotEmpty() } == true }
            val cells = viewsShowing(calendar.findViewById(R.id.calendarView), day.dayOfMonth.toString())
            // The months follow each other from this one, each day shows once in each
            cells[org.threeten.bp.temporal.ChronoUnit.MONTHS.between(LocalDate.now().withDayOfMonth(1), day.withDayOfMonth(1)).toInt()].performClick()
            waitUntil { true }
        }
        waitUntil { next.isEnabled }
        // With both days chosen, the button leads to the time page.
        next.performClick()

        // The time page offers both outbound flights: the one via Prague, leaving at 08:00, is chosen
        waitUntil { viewsShowing(calendar.window.decorView, "08:00").isNotEmpty() }
        viewsShowing(calendar.window.decorView, "08:00").first().performClick()
        waitUntil { true }
        // After the 08:00 flight is picked, the button moves on to the detail.
        next.performClick()

        // The detail of the chosen flights opens with their price
        var opened: Intent? = null
        // (past the intents for other apps that the screens fire on the way)
        waitUntil { opened = shadowOf(AppRun.app).nextStartedActivity?.takeIf { it.component != null } ?: opened; opened != null }
        assertEquals(CalendarFlightDetailActivity::class.java.name, opened!!.component!!.className)
        // Robolectric only records a started activity, so the detail is built and set up by hand
        // from the captured intent.
        val detail = Robolectric.buildActivity(CalendarFlightDetailActivity::class.java, opened).setup().get()
        // The price text shows only once the detail has loaded its data.
        waitUntil { detail.findViewById<TextView>(R.id.priceTextView)?.text?.contains("143") == true }
    }
}
