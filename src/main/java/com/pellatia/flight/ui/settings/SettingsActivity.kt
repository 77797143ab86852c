/*
 * Hosts SettingsFragment and saves its changes whenever the user leaves. Both the toolbar up
 * button and the back key go through onBackPressed. There, on API levels below 23 with a changed
 * theme, the app redirects to the profile screen instead of a normal back.
 */
package com.pellatia.flight.ui.settings

import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import com.caltadex.BaseApp
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.flight.R

class SettingsActivity : BaseActivity() {

    override val layoutId: Int? = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null){
            val settingsFragment = SettingsFragment.newInstance()
            this.switchFragment(settingsFragment)
        }
        this.supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up is routed through onBackPressed so that the settings are saved the same way either
        // way.
        val handled = if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onBackPressed() {
        (currentFragment as SettingsFragment).let {
            it.saveChanges()
            // Changes are saved first. When the API level is below 23 and the theme changed, it
            // navigates to profileFragment and finishes rather than popping back.
            if (Build.VERSION.SDK_INT < 23 && it.viewModel.themeChanged) {
                BaseApp.sharedInstance.redirectToFragment(R.id.profileFragment, activity = this)
                finish()
            } else {
                super.onBackPressed()
            }
        }

    }

}
