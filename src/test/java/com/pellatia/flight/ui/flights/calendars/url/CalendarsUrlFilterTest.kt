/*
 * Opens the deals screen from a web link, an ACTION_VIEW intent built by hand, and checks that the
 * list shows the deals that the link's path selects, in the order the path asks for. The main
 * screen is opened first, as in the app's usual start, before the link's activity is built.
 */
package com.pellatia.flight.ui.flights.calendars.url

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class, qualifiers = "w400dp-h4000dp")
class CalendarsUrlFilterTest {
    @Test
    fun `a deals link lists the deals its filter and sorting name`() {
        mainScreen(0)
        // Deals to Barcelona, cheapest first
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://travel-sk.example/akciove-letenky/AT:BCN,S:PRI"))
        val deals = Robolectric.buildActivity(CalendarsUrlFilterActivitySingleTask::class.java, link).setup().get()

        val list = deals.findViewById<RecyclerView>(R.id.recyclerView)
        // Order matters here: the departure codes must read VIE and then PRG, not just both be
        // present.
        waitUntil { cards(list, R.id.departureCodeTextView) == listOf("VIE", "PRG") }
        // Both deals name the same destination, so a deal for any other city would fail the check.
        waitUntil { cards(list, R.id.ticketTopTitleView) == listOf("Barcelona", "Barcelona") }
    }

    /**
     * Reads one view's text from each row laid out; mapNotNull drops rows that lack that view.
     */
    private fun cards(list: RecyclerView, id: Int) = (0 until list.childCount).mapNotNull {
        list.getChildAt(it).findViewById<TextView>(id)?.text?.toString()
    }
}
