package com.pellatia.flight.ui.flights

import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.searchFlights
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
}
