/*
 * Hosts one calendar filter fragment, chosen once from the "argFilterViewType" intent extra. Both
 * the toolbar home button and the system back press go through the fragment's handleBackPress, so
 * an open values list returns to sections before the activity closes.
 */
package com.pellatia.flight.ui.flights.filter.calendar

import android.os.Bundle
import android.view.MenuItem
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.initToolbar
import com.pellatia.flight.R

class CalendarsFilterActivity : BaseActivity() {

    override val layoutId: Int? = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar?.let { initToolbar(it, R.string.flights_filters) }

        // Only on first creation, since a recreated activity gets its fragment back from the saved
        // state. A missing extra defaults to 0, the flights fragment, and any number other than 0
        // or 1 adds no fragment.
        if(savedInstanceState == null) {
            when(intent?.getIntExtra("argFilterViewType", 0)) {
                0 -> switchFragment(CalendarsFlightsFilterFragment.newInstance())
                1 -> switchFragment(CalendarsUrlFilterFragment.newInstance())
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else {
            return false
        }
    }

    override fun onBackPressed() {
        val fragment = currentFragment as CalendarsFilterFragment
        if (!fragment.handleBackPress()) super.onBackPressed()
    }
}
