/*
 * Checks that opening the main screen for the first region starts background work. That work must
 * ask the test server for the region's market settings, article categories and airlines, and then
 * store the parsed settings, whose currency is EUR.
 */
package com.caltadex.all.ui

import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class SyncWorkersTest {
    @Test
    fun `the main screen's start syncs the region's data in the background`() {
        mainScreen(0)
        // Each area's worker asks the chosen region's backend: config, article categories, airlines
        val asked = listOf("GET /sk/shared-data-resource/market-settings", "GET /sk/api/v1/article/categories", "GET /sk/api/v1/article/export/airline")
        // containsAll ignores order and any extra requests, because the workers run independently
        // of each other.
        waitUntil(30000) { AppRun.app.server.requests.containsAll(asked) }
        // The settings are written only after the response is parsed, so they are awaited
        // separately from the request.
        waitUntil { BasePreferencesManager.getInstance().instanceSettings != null }
        assertEquals("EUR", BasePreferencesManager.getInstance().instanceSettings?.staticDataDto?.currency)
    }
}
