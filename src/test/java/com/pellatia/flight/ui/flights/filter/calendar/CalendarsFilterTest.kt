package com.pellatia.flight.ui.flights.filter.calendar

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.FlightsFragment
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.viewsShowing
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class, qualifiers = "w400dp-h4000dp")
class CalendarsFilterTest {
    @Test
    fun `the deals of the Flights tab can be filtered by destination`() {
        val main = mainScreen(0)
        main.findViewById<View>(R.id.flightsFragment).performClick()
        waitUntil { main.visibleFragment is FlightsFragment }
        val list = (main.visibleFragment as FlightsFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { destinations(list).size == 4 }
        assertEquals(setOf("Londýn", "Barcelona"), destinations(list).toSet())

        main.findViewById<View>(R.id.filterButton).performClick()
        val filter = started(CalendarsFilterActivity::class.java)
        waitUntil { viewsShowing(filter.window.decorView, filter.getString(R.string.dest_city_code_1)).isNotEmpty() }
        viewsShowing(filter.window.decorView, filter.getString(R.string.dest_city_code_1)).first().performClick()
        waitUntil { viewsShowing(filter.window.decorView, "Barcelona").isNotEmpty() }
        viewsShowing(filter.window.decorView, "Barcelona").first().performClick()
        filter.onBackPressed()
        filter.onBackPressed()

        waitUntil { destinations(list) == listOf("Barcelona", "Barcelona") }
    }

    /** The destination cities of the deals that the list shows. */
    private fun destinations(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(R.id.ticketTopTitleView)?.text?.toString()
    }
}
