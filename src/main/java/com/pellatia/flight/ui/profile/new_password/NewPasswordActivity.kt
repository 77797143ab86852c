/*
 * Hosts the new-password screen: on a fresh start it shows NewPasswordFragment, and both the close
 * icon and the back action open the profile destination and then finish this activity.
 */
package com.pellatia.flight.ui.profile.new_password

import android.os.Bundle
import android.view.MenuItem
import com.caltadex.BaseApp
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.flight.R

class NewPasswordActivity : BaseActivity() {

    override val layoutId: Int? = R.layout.empty_activity_with_state_view_and_progress_bar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close_24dp)
        }
        // On recreation the restored fragment stays, so no second copy is added.
        if (savedInstanceState == null) {
            switchFragment(NewPasswordFragment.newInstance())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        BaseApp.sharedInstance.redirectToFragment(R.id.profileFragment, activity = this)
        finish()
    }


}
