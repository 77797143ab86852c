/*
 * Logs in, starts the app again from the splash screen to reach the main screen, and logs out from
 * the Profile tab through a confirmation dialog. The check waits on LoginManager before it reads
 * the views, because the log-out completes asynchronously.
 */
package com.pellatia.flight.ui.profile

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.caltadex.common.ui.splash.SplashActivity
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class LogoutTest {
    @Test
    fun `logging out after the confirmation brings the log-in button back`() {
        AppRun.logIn(AppRun.mainScreen(0))
        // The app opened again shows the logged-in Profile tab
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = AppRun.started(MainActivity::class.java)
        // The Profile tab must be showing before its log-out button can be checked.
        AppRun.profileTab(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.logoutButton).visibility)
        // The click goes to the inner selectableBackground view of the log-out button.
        main.findViewById<View>(R.id.logoutButton).findViewById<View>(R.id.selectableBackground).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Only after LoginManager reports no user are the views checked.
        AppRun.waitUntil { !LoginManager.isUserLoggedIn() }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.loginLayout).visibility)
        // GONE, not INVISIBLE: the button leaves the layout.
        assertEquals(View.GONE, main.findViewById<View>(R.id.logoutButton).visibility)
    }
}
