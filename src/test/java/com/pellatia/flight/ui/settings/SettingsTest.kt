/*
 * Tests the settings screen reached from the Profile tab's menu. Switching to the second region
 * stores that region's UUID when the screen is left, and the sync that follows must bring settings
 * with CZK. Choosing the dark theme in a list dialog stores it and switches AppCompat's default
 * night mode. The second settings screen is opened only after the sync has finished.
 */
package com.pellatia.flight.ui.settings

import android.view.View
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import com.caltadex.common.domain.enums.ThemeSettings
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class SettingsTest {
    @Test
    fun `settings switch the region, which syncs the new region's settings, and set a dark theme`() {
        val main = mainScreen(0)
        main.findViewById<View>(R.id.profileFragment).performClick()
        // The menu item is clicked only after the Profile tab has built its views, with the terms
        // item as the sign.
        waitUntil { main.findViewById<View>(R.id.termsMenuItem) != null }
        shadowOf(main).clickMenuItem(R.id.settings_item)
        val settings = started(SettingsActivity::class.java)
        val regions = settings.findViewById<Spinner>(R.id.regionsSpinner)
        // Exactly two regions are expected, so index 1 is the second one.
        waitUntil { regions.adapter?.count == 2 }
        regions.setSelection(1)
        // The UUID is asserted right after onBackPressed, so the choice must be stored by the time
        // the screen is left.
        settings.onBackPressed()
        assertEquals(Constants.Pelipecky.czUUID, BasePreferencesManager.getInstance().selectedAppInstanceUUID)
        // Waits up to 30 seconds for the new region's synced settings, recognised by their
        // currency.
        waitUntil(30000) { BasePreferencesManager.getInstance().instanceSettings?.staticDataDto?.currency == "CZK" }

        shadowOf(main).clickMenuItem(R.id.settings_item)
        val again = started(SettingsActivity::class.java)
        again.findViewById<View>(R.id.themeSettingsItem).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, ThemeSettings.Dark.ordinal, 0)
        assertEquals(ThemeSettings.Dark, BasePreferencesManager.getInstance().themeSettings)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
