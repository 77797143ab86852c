package com.pellatia.pelipecky

import android.widget.Button
import android.widget.Spinner
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.ui.splash.SplashActivity
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class AppStartTest {
    @Test
    fun `first start offers the active regions, and the chosen one opens the main screen on its backend`() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val selection = started(InstanceSelectionActivity::class.java)
        val spinner = selection.findViewById<Spinner>(com.caltadex.common.R.id.regionsSpinner)
        waitUntil { spinner.adapter != null }
        val regions = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) as Region }
        assertEquals(listOf("Pelipecky SK", "Pelipecky CZ"), regions.map { it.title })

        spinner.setSelection(1)
        selection.findViewById<Button>(com.caltadex.common.R.id.button_confirm).performClick()
        assertEquals(Constants.Pelipecky.czUUID, BasePreferencesManager.getInstance().selectedAppInstanceUUID)
        started(MainActivity::class.java)
        // The main screen opens on the articles tab, which asks the chosen region's backend for the feed
        waitUntil { AppRun.app.server.requests.any { it.startsWith("GET /cz/api/v1/article") } }
    }
}
