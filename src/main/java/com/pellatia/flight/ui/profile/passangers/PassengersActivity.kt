/*
 * Hosts the passenger list screen. It sets the action bar title and up arrow and shows a
 * PassengersFragment on first creation. When a result comes back for request code 1001 or 1002, it
 * asks that fragment to reload its passengers.
 */
package com.pellatia.flight.ui.profile.passangers

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.flight.R

class PassengersActivity : BaseActivity() {

    override val layoutId = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.order_passengers)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Runs only when savedInstanceState is null, so recreation does not switch in another
        // fragment.
        if (savedInstanceState == null)
            switchFragment(PassengersFragment.newInstance())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The result code is not checked, so any return from an add or edit request triggers a reload.
     * The cast assumes the current fragment is a PassengersFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 1002: passenger added, 1001: passenger edited
            1002,
            1001 -> {
                (currentFragment as PassengersFragment).loadPassengers()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
