/*
 * Robolectric tests of the app's start: the splash leads to region selection, the chosen region is
 * stored and opens the main screen on that region's backend, and a minimum version from Remote
 * Config decides whether the main screen is covered by the unsupported-version overlay. Each test
 * runs under TestPelipeckyApp and drives activities through AppRun's started, mainScreen and
 * waitUntil helpers. The version tests share Remote Config's singleton defaults, so the @After
 * method clears them before the next test runs.
 */
package com.pellatia.pelipecky

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.ui.splash.SplashActivity
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class AppStartTest {
    @Test
    fun `first start offers the active regions, and the chosen one opens the main screen on its backend`() {
        // A copy-on-write list is used because Timber may log from background threads while the
        // test thread reads the list later. The tree below adds an entry only when a log call
        // carries a throwable.
        val logged = CopyOnWriteArrayList<Throwable>()
        // The tree is planted before the splash is built so that anything logged during the start
        // is caught. The check further down looks only for NullPointerExceptions among the caught
        // throwables.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { t?.let { logged += it } }
        })
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val selection = started(InstanceSelectionActivity::class.java)
        val spinner = selection.findViewById<Spinner>(com.caltadex.common.R.id.regionsSpinner)
        // Reading the count before the adapter is set would fail on a null adapter, so the test
        // waits for it.
        waitUntil { spinner.adapter != null }
        // Items are read straight from the adapter as Region objects in spinner order. The
        // expected list therefore fixes the order too: index 0 is SK and index 1 is CZ.
        val regions = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) as Region }
        assertEquals(listOf("Pelipecky SK", "Pelipecky CZ"), regions.map { it.title })

        // Index 1 picks the second region, Pelipecky CZ, following the order asserted above.
        // Confirming must then store that region's UUID as the selected instance.
        spinner.setSelection(1)
        selection.findViewById<Button>(com.caltadex.common.R.id.button_confirm).performClick()
        assertEquals(Constants.Pelipecky.czUUID, BasePreferencesManager.getInstance().selectedAppInstanceUUID)
        // After confirming, MainActivity must start. The request check below looks for the /cz/
        // path, which ties the feed to the chosen region.
        started(MainActivity::class.java)
        // The main screen opens on the articles tab, which asks the chosen region's backend for the feed
        waitUntil { AppRun.app.server.requests.any { it.startsWith("GET /cz/api/v1/article") } }
        // The start's events carry the app's version, from its manifest
        assertEquals(emptyList<Throwable>(), logged.filterIsInstance<NullPointerException>())
    }

    @Test
    fun `a minimum version above the app's shows the unsupported-version overlay, whose button opens the store`() {
        // The minimum is one above the app's own version code. For example, versionCode 40 gives a
        // minimum of 41, so the app must treat itself as unsupported.
        minimumVersion(AppRun.app.versionCode + 1)
        val main = mainScreen()
        assertTrue(main.findViewById<View>(R.id.unsupportedVersionOverlay).isShown)
        main.findViewById<View>(R.id.unsupportedVersionButton).performClick()
        // The application's shadow records the next activity started from it. The pair compares
        // the action and the data in one assertion.
        val store = shadowOf(AppRun.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "market://details?id=com.pellatia.pelipecky", store.action to store.dataString)
    }

    @Test
    fun `a minimum version below the app's shows no overlay`() {
        // The minimum is one below the app's code. For example, 40 gives 39, so the app is new
        // enough and the overlay stays hidden.
        minimumVersion(AppRun.app.versionCode - 1)
        assertFalse(mainScreen().findViewById<View>(R.id.unsupportedVersionOverlay).isShown)
    }

    /** Remote Config's minimum version of the app, as its console would hand it out. */
    private fun minimumVersion(code: Int) = FirebaseRemoteConfig.getInstance()
        .setDefaultsAsync(mapOf(Constants.Firebase.MIN_SUPPORTED_VERSION to """{"minVersionCode": $code}"""))

    /**
     * Remote Config is a process-wide singleton. The defaults set by a version test are replaced
     * with an empty map after every test, so the next test does not inherit a minimum version.
     */
    @After
    fun noMinimumVersion() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(emptyMap())
    }
}
