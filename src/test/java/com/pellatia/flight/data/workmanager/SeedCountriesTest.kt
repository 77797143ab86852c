package com.pellatia.flight.data.workmanager

import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class SeedCountriesTest {
    @Test
    fun `the flights database, when first made, is seeded with the countries that have no airport`() {
        mainScreen(0)
        val countries = GlobalContext.get().get<CountryDao>()
        waitUntil(60000) { runBlocking { countries.getByCode("LI") } != null }
        val liechtenstein = runBlocking { countries.getByCode("LI") }!!
        assertEquals("Lichtenštajnsko" to "Európa", liechtenstein.name to liechtenstein.regionName)
    }
}
