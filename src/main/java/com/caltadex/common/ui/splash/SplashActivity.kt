package com.caltadex.common.ui.splash

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.ui.instance_selection.InstanceSelectionActivity
import com.caltadex.common.utils.managers.BasePreferencesManager

/**
 * Launcher activity, looks like a [R.style.AppTheme_NoActionBar_Launcher]. First checks if user has previously
 * selected app instance and starts the main activity. If not, [InstanceSelectionActivity] is started.
 * After that finishes by itself.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and orientation are set before super.onCreate so the window is created with
        // the launcher theme, in portrait.
        setTheme(R.style.AppTheme_NoActionBar_Launcher)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        startAppropriateActivity()
    }

    private fun startAppropriateActivity() {
        // A non-empty stored UUID means an instance was chosen earlier.
        if (BasePreferencesManager.getInstance().selectedAppInstanceUUID.isNotEmpty()) {
            //if user has selected an instance we can start MainActivity
            BaseApp.sharedInstance.startMainActivity(this)
        }
        else {
            //start InstanceSelectionActivity first
            startActivity(Intent(this, InstanceSelectionActivity::class.java))
        }
        // Runs on both branches, so the splash screen leaves the back stack and Back never returns
        // to it.
        finish()
    }
}
