package com.pellatia.flight.ui.flights

import com.pellatia.flight.data.database.dao.AirportDao
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.searchFlights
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
        val day = generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }.first { it.dayOfMonth in 14..22 }
        // "lond" finds London (city LON) among the airports that the app downloaded
        val results = searchFlights(mainScreen(0), "lond", "LON", day)

        val request = results.intent.getSerializableExtra("argRequest") as FlightRequest
        assertEquals("LON", request.flightCalendar.toAirportCode)
        assertTrue(request.flightCalendar.fromAirportCode!!.split(',').contains("BTS"))
        assertTrue(request.useOneWay)
        assertEquals(listOf(day.year, day.monthValue, day.dayOfMonth), request.asSearchRequest()!!.there.date)
    }

    @Test
    fun `the downloaded airports are each stored once`() {
        mainScreen(0)
        // The background sync asks for the presets once it has stored the downloaded airports
        waitUntil { AppRun.app.server.requests.any { it.endsWith("/airport/auto-presets") } }
        val served = AppRun.app.server.store.table("flights-airports").size
        assertEquals(served, runBlocking { GlobalContext.get().get<AirportDao>().getCount() })
    }
}
