/*
 * Covers the flight search form and the stored airport list. The first test checks the form's
 * labels, then searches airports in the picker screen by several kinds of query. It then searches
 * London and reads the FlightRequest that the results screen was started with. The second test
 * waits for the background sync to move past storing airports and compares the stored count with
 * the server's table.
 */
package com.pellatia.flight.ui.flights

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.AirportDao
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.ui.flights.airports.FlightsAirportsActivity
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.returnResult
import com.pellatia.pelipecky.AppRun.searchFlights
import com.pellatia.pelipecky.AppRun.searchForm
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.viewsShowing
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class FlightSearchTest {
    @Test
    fun `the search form takes airports found in the geo data and a date, and opens the results`() {
        val main = mainScreen(0)
        val form = searchForm(main)
        // The class title and its two buttons sit inside this nested view, so they are looked up
        // on it.
        val classView = form.findViewById<View>(R.id.flightClassView)
        // Every button of the form has its word
        assertEquals(
            listOf(R.string.flights_return, R.string.common_one_way, R.string.flights_different_return, R.string.flights_class, R.string.rtw_economy, R.string.rtw_business).map(main::getString),
            listOf(form.findViewById<TextView>(R.id.backWay), form.findViewById(R.id.oneWay), form.findViewById(R.id.other),
                classView.findViewById(R.id.titleTextView), classView.findViewById(R.id.economy), classView.findViewById(R.id.business)).map { it.text.toString() })

        // Part of a city's name, of a code, of an alias: each finds its airport, in place of the previous one
        form.findViewById<View>(R.id.departureAirportTo).findViewById<View>(R.id.rootLayout).performClick()
        val airports = started(FlightsAirportsActivity::class.java)
        val list = airports.findViewById<RecyclerView>(R.id.recyclerView)
        // Holds the last code found, so each later query must also clear that airport from the
        // list.
        var previous: String? = null
        for ((query, code) in listOf("pra" to "PRG", "bc" to "BCN", "wie" to "VIE")) {
            // The time of the last typing; starting at 0 makes the first check type at once.
            var typed = 0L
            // Typed again, as a user does, while the downloaded airports are still being stored
            waitUntil {
                (viewsShowing(list, code).isNotEmpty() && previous?.let { viewsShowing(list, it).isEmpty() } != false) || false.also {
                    // The left side holds when the code shows and the previous code, if any, is
                    // gone; with no previous code, null != false counts as true. Otherwise the
                    // also block runs and yields false. It types the query again once more than a
                    // second has passed since the last typing, because a query typed before the
                    // airports were stored can stay without results.
                    if (System.currentTimeMillis() - typed > 1000) airports.findViewById<EditText>(R.id.searchEditText).run { setText(query); typed = System.currentTimeMillis() }
                }
            }
            previous = code
        }
        // Back closes the picker, and returnResult hands its result to the main screen, whose form
        // takes the chosen airport from it.
        airports.onBackPressed()
        returnResult(main, airports)

        // The first day from two days on whose day of month lies in 14..22. If today is the 3rd,
        // the search starts at the 5th and takes the 14th; if today is the 20th, it takes the
        // 22nd.
        val day = generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfMonth in 14..22 }
        // "lond" finds London (city LON) among the airports that the app downloaded
        val results = searchFlights(main, "lond", "LON", day)

        // The results screen gets the request as a serializable extra under this key.
        val request = results.intent.getSerializableExtra("argRequest") as FlightRequest
        assertEquals("LON", request.flightCalendar.toAirportCode)
        // The origin is a comma-separated list of codes, so it is split and searched for BTS
        // rather than compared whole.
        assertTrue(request.flightCalendar.fromAirportCode!!.split(',').contains("BTS"))
        assertTrue(request.useOneWay)
        // The date comes as year, month and day, with the month counted from 1 as in monthValue.
        assertEquals(listOf(day.year, day.monthValue, day.dayOfMonth), request.asSearchRequest()!!.there.date)
    }

    @Test
    fun `the downloaded airports are each stored once`() {
        mainScreen(0)
        // The background sync asks for the presets once it has stored the downloaded airports
        waitUntil { AppRun.app.server.requests.any { it.endsWith("/airport/auto-presets") } }
        // A stored count above this means some airport was inserted twice; one below it means some
        // were lost.
        val served = AppRun.app.server.store.table("flights-airports").size
        assertEquals(served, runBlocking { GlobalContext.get().get<AirportDao>().getCount() })
    }
}
