/*
 * Searches flights to London for two adults and checks the result list: the prices, the airline
 * widgets on the first row with their dialog, and the airline filter. The filter screen is opened
 * from the results menu, and its result goes back through returnResult; after that, only that
 * airline's flight stays. Every step waits for the list or dialog state, since results and widgets
 * load asynchronously.
 */
package com.pellatia.flight.ui.flights.result

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.filter.search.FlightsFilterActivity
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.returnResult
import com.pellatia.pelipecky.AppRun.searchFlights
import com.pellatia.pelipecky.AppRun.searchForm
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.viewsShowing
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class, qualifiers = "w400dp-h4000dp")
class FlightResultsTest {
    @Test
    fun `the results list the flights of the day at their price per person, with the airlines' widgets, and the airline filter keeps only that airline's`() {
        // A day on which both Ryanair (daily, direct) and Czech Airlines (Mon/Wed/Fri/Sun, via Prague) fly to London
        val day = generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfWeek.value % 2 == 1 && it.dayOfMonth in 14..22 }
        // Two adults
        val main = mainScreen(0)
        // The passenger count is set on the form before the search, so the results are priced for
        // two.
        searchForm(main).findViewById<View>(R.id.two).performClick()
        val results = searchFlights(main, "lond", "LON", day)
        val list = results.findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly two rows: the day's two flights.
        waitUntil { list.childCount == 2 }
        // The price is matched as a substring, so the currency and the formatting around it don't
        // matter.
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.priceTextView).text.contains("39"))

        // The first flight carries a widget for each airline found; one opens the widgets dialog
        val widgets = list.getChildAt(0).findViewById<View>(R.id.widgetsView)
        waitUntil { viewsShowing(widgets, "Czech Airlines").isNotEmpty() }
        viewsShowing(widgets, "Czech Airlines").first().performClick()
        // The dialog is found by its fragment tag and counts only once its dialog is showing; it
        // is dismissed before the filter is opened.
        waitUntil { (results.supportFragmentManager.findFragmentByTag("WIDGETS_ARTICLE_DIALOG_TAG") as? DialogFragment)?.dialog?.isShowing == true }
        (results.supportFragmentManager.findFragmentByTag("WIDGETS_ARTICLE_DIALOG_TAG") as DialogFragment).dismiss()

        shadowOf(results).clickMenuItem(R.id.filtersAction)
        val filter = started(FlightsFilterActivity::class.java)
        val sections = filter.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { viewsShowing(sections, filter.getString(R.string.airline_flight)).isNotEmpty() }
        // The airline section opens the list of airlines, each with its count of results.
        viewsShowing(sections, filter.getString(R.string.airline_flight)).first().performClick()
        waitUntil { viewsShowing(filter.window.decorView, "Czech Airlines (1)").isNotEmpty() }
        // The number in parentheses is how many results that airline has, here one.
        viewsShowing(filter.window.decorView, "Czech Airlines (1)").first().performClick()
        filter.onBackPressed()
        waitUntil { true }
        // Two back presses: the first leaves the airline list, the second closes the filter
        // screen, whose result is then passed to the results screen.
        filter.onBackPressed()
        returnResult(results, filter)

        // Only the chosen airline's flight stays, with its own price.
        waitUntil { list.childCount == 1 }
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.priceTextView).text.contains("98"))
    }
}
