/*
 * Checks the Flights tab's deal filter. A destination filter narrows the list, and adding an
 * origin that no deal has empties it while the Filters button stays to reset everything. choose
 * drives the filter screen from the main screen's Filters button, and destinations reads the city
 * titles of the rows laid out.
 */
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
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class, qualifiers = "w400dp-h4000dp")
class CalendarsFilterTest {
    @Test
    fun `the deals of the Flights tab can be filtered by destination, and a filter that matches nothing reset`() {
        val main = mainScreen(0)
        main.findViewById<View>(R.id.flightsFragment).performClick()
        waitUntil { main.visibleFragment is FlightsFragment }
        val list = (main.visibleFragment as FlightsFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Four deals, two for each city, so the set of names checked next has two entries.
        waitUntil { destinations(list).size == 4 }
        assertEquals(setOf("Londýn", "Barcelona"), destinations(list).toSet())

        choose(main, R.string.dest_city_code_1, "Barcelona")
        // Only the two deals to that city stay, compared in list order.
        waitUntil { destinations(list) == listOf("Barcelona", "Barcelona") }

        // From Bratislava too: no deal, and the Filters button stays to reset the filter
        choose(main, R.string.origin_city_code_1, "Bratislava")
        // The list must be empty and the button still shown, so a match of nothing does not hide
        // the way back.
        waitUntil { destinations(list).isEmpty() && main.findViewById<View>(R.id.filterButton)?.isShown == true }
        main.findViewById<View>(R.id.filterButton).performClick()
        val filter = started(CalendarsFilterActivity::class.java)
        // The reset menu item is clicked through Robolectric's shadow, and one back press then
        // returns with no filter.
        shadowOf(filter).clickMenuItem(R.id.resetFiltersAction)
        filter.onBackPressed()
        // With the filter reset, all four deals come back.
        waitUntil { destinations(list).size == 4 }
    }

    /** With the Filters button of the deals: the [value] of the filter section [section] checked. */
    private fun choose(main: MainActivity, section: Int, value: String) {
        main.findViewById<View>(R.id.filterButton).performClick()
        val filter = started(CalendarsFilterActivity::class.java)
        // The section label comes from resources and is shown once the filter screen has filled.
        waitUntil { viewsShowing(filter.window.decorView, filter.getString(section)).isNotEmpty() }
        viewsShowing(filter.window.decorView, filter.getString(section)).first().performClick()
        waitUntil { viewsShowing(filter.window.decorView, value).isNotEmpty() }
        viewsShowing(filter.window.decorView, value).first().performClick()
        // The section click opens a deeper page in the same activity, so two back presses are
        // needed: one leaves the values, one closes the filter.
        filter.onBackPressed()
        filter.onBackPressed()
    }

    /** The destination cities of the deals that the list shows. */
    private fun destinations(list: RecyclerView) = (0 until list.childCount).mapNotNull {
        // mapNotNull skips rows that have no title view.
        list.getChildAt(it).findViewById<TextView>(R.id.ticketTopTitleView)?.text?.toString()
    }
}
