/*
 * Searches a business-class flight to London and checks its detail screen: the price, each
 * segment's flight number and duration, and the tech stop airport. It then opens the fare-rules
 * sheet and the carrier-conditions sheet, which show as dialog fragments. The search goes through
 * the shared AppRun helpers, and each check waits, because the detail and its sheets fill
 * asynchronously.
 */
package com.pellatia.flight.ui.calendar.detail

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.searchFlights
import com.pellatia.pelipecky.AppRun.searchForm
import com.pellatia.pelipecky.AppRun.shows
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.viewsShowing
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class FlightDetailTest {
    @Test
    fun `a found flight shows its detail and price, its flight numbers, durations and tech stop, its fare rules and its carrier's conditions`() {
        // Business class, on a day Czech Airlines flies to London via Prague: of the day's flights only it sells business
        val main = mainScreen(0)
        // The class is set on the form before the search, so the request carries business class.
        searchForm(main).findViewById<View>(R.id.business).performClick()
        // The day must be an odd ISO weekday (Monday, Wednesday, Friday or Sunday) with a day of
        // month from 14 to 22. From the 25th the search goes into the next month, and any nine
        // such days hold at least one odd weekday.
        val results = searchFlights(main, "lond", "LON", generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek.value % 2 == 1 && it.dayOfMonth in 14..22 })
        val list = results.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount > 0 }
        // The first result row opens the detail.
        list.getChildAt(0).performClick()

        val detail = started(CalendarFlightDetailActivity::class.java)
        waitUntil { detail.findViewById<TextView>(R.id.priceTextView)?.text?.contains("290") == true }
        val page = detail.window.decorView
        // Both segments with their flight numbers and durations (1 h to Prague, 2 h on), the second with its tech stop
        assertTrue(shows(page, "Flight number: OK921") && shows(page, "Flight number: OK620"))
        assertTrue(shows(page, "1h 0m") && shows(page, "2h 0m") && shows(page, "NUE"))

        // The fare-rules entry is found by its label and opens the rules sheet.
        viewsShowing(page, "Storno").first().performClick()
        // The sheet counts as shown only when its dialog window holds the same label. The chain
        // goes fragment, dialog, window, decor view, and a null anywhere on the way keeps the wait
        // going.
        waitUntil {
            (detail.supportFragmentManager.findFragmentByTag("RULES_SHEET") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { shows(it, "Storno") } == true
        }

        // The label is read from resources, so the test follows the string the app shows.
        val rules = detail.getString(R.string.flights_transfer_conditions_title)
        viewsShowing(page, rules).first().performClick()
        waitUntil {
            (detail.supportFragmentManager.findFragmentByTag("TRANSFER_SHEET") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { shows(it, "Czech Airlines: Zmena letenky") } == true
        }
    }
}
