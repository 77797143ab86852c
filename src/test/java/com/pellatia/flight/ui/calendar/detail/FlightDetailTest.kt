package com.pellatia.flight.ui.calendar.detail

import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.searchFlights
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
    fun `a found flight shows its detail and price, and its carrier's fare rules`() {
        val results = searchFlights(mainScreen(0), "lond", "LON", generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfMonth in 14..22 })
        val list = results.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()

        val detail = started(CalendarFlightDetailActivity::class.java)
        waitUntil { detail.findViewById<TextView>(R.id.priceTextView)?.text?.contains("39") == true }

        val rules = detail.getString(R.string.flights_transfer_conditions_title)
        viewsShowing(detail.window.decorView, rules).first().performClick()
        waitUntil {
            (detail.supportFragmentManager.findFragmentByTag("TRANSFER_SHEET") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { shows(it, "Ryanair: Zmena letenky") } == true
        }
    }
}
