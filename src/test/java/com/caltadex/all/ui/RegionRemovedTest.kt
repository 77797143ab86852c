/*
 * Checks what happens when preferences hold a region UUID that the served config no longer lists.
 * The main screen must close itself, and instance selection must open, listing only the config's
 * current regions. The stored value is written before the splash screen is built, so the start-up
 * already sees it.
 */
package com.caltadex.all.ui

import android.widget.Spinner
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.ui.splash.SplashActivity
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class RegionRemovedTest {
    @Test
    fun `a stored region that the config no longer lists sends the user back to the region choice`() {
        // Chosen in an earlier run of the app, from a config that listed a region since dropped
        BasePreferencesManager.getInstance().selectedAppInstanceUUID = "5e1c2a90-0d3f-4b7e-9a41-2c7d3e8f6b15"
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = started(MainActivity::class.java)

        // Thirty seconds leaves time for the config to be fetched and compared; the main screen
        // finishing is the sign that the stored region was rejected.
        waitUntil(30000) { main.isFinishing }
        val selection = started(InstanceSelectionActivity::class.java)
        val spinner = selection.findViewById<Spinner>(com.caltadex.common.R.id.regionsSpinner)
        // The regions arrive asynchronously, so the adapter stays null until they do.
        waitUntil { spinner.adapter != null }
        // Compared in order, so the config's regions must match exactly and the dropped region
        // must be absent.
        assertEquals(listOf("Pelipecky SK", "Pelipecky CZ"), (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as Region).title })
    }
}
