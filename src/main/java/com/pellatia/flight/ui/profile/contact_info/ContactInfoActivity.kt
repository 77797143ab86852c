/*
 * Shows the contact info fragment in an empty container with an Up arrow. Both the Up arrow and
 * the system back press pass through the fragment's handleBackPress before the activity closes.
 */
package com.pellatia.flight.ui.profile.contact_info

import android.os.Bundle
import android.view.MenuItem
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.flight.R

/**
 * Hosts the profile's contact info form. Back and Up go through the fragment first, which may
 * offer to save unsaved changes.
 */
class ContactInfoActivity : BaseActivity() {

    override val layoutId = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.title = getString(R.string.profile_contact_info)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on first creation; after recreation the fragment is restored.
        if (savedInstanceState == null)
            switchFragment(ContactInfoFragment.newInstance())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            // Up is treated as Back so it passes the same fragment check; returning true marks the
            // item as handled.
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // The fragment consumes the press while its save-changes dialog is shown.
        if ((currentFragment as? ContactInfoFragment)?.handleBackPress() != true)
            super.onBackPressed()
    }
}
