/*
 * Checks that the first creation of the flights database fills its country table, including
 * countries with no airport, through a seeding job that WorkManager runs. The test walks from the
 * splash screen through instance selection to the main screen, then takes the country DAO from the
 * Koin container. Everything after the confirm click runs while the test holds the server's
 * monitor. The order is: pick the instance, confirm, open the database, then check the seeded row
 * before any download can replace it.
 */
package com.pellatia.flight.data.workmanager

import android.widget.Button
import android.widget.Spinner
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.ui.splash.SplashActivity
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class SeedCountriesTest {
    @Test
    fun `the flights database, when first made, is seeded with the countries that have no airport`() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val selection = started(InstanceSelectionActivity::class.java)
        val spinner = selection.findViewById<Spinner>(com.caltadex.common.R.id.regionsSpinner)
        // The regions arrive asynchronously, so selecting before the adapter is set would find
        // nothing to select; index 0 takes the first region offered.
        waitUntil { spinner.adapter != null }
        spinner.setSelection(0)
        // The stand-in server answers under its lock: while the test holds it, the app's requests wait as on a slow
        // network, so the geo import, which replaces the countries by design, can't start before the seeding is checked
        synchronized(AppRun.app.server) {
            selection.findViewById<Button>(com.caltadex.common.R.id.button_confirm).performClick()
            started(MainActivity::class.java)
            // The flights database, made on its first use (here this look-up), enqueues the seeding work
            val countries = GlobalContext.get().get<CountryDao>()
            // Kept as a lambda so each poll asks WorkManager afresh; the tag it looks up is the
            // worker's class name.
            val seeding = { WorkManager.getInstance(AppRun.app).getWorkInfosByTag(SeedDatabaseWorker::class.java.name).get() }
            // Both must hold: the row exists, and exactly one job carries the tag and has
            // succeeded. A second enqueued job, or one still running, makes singleOrNull or the
            // state check fail, and the wait goes on.
            waitUntil(60000) { runBlocking { countries.getByCode("LI") } != null && seeding().singleOrNull()?.state == WorkInfo.State.SUCCEEDED }
            val liechtenstein = runBlocking { countries.getByCode("LI") }!!
            // Name and region are compared as one pair, so a wrong value in either shows both in
            // the failure message.
            assertEquals("Lichtenštajnsko" to "Európa", liechtenstein.name to liechtenstein.regionName)
        }
    }
}
