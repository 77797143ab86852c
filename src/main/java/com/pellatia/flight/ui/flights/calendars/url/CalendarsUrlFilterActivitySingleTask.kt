/*
 * Hosts a CalendarsUrlFilterFragment and forwards URLs that arrive through later intents to it. On
 * first creation it installs the fragment. When a new intent arrives, it stores that intent as the
 * current one, passes the intent's data URL to the fragment if that fragment is showing, and then
 * clears the data. The toolbar's home button goes back.
 */
package com.pellatia.flight.ui.flights.calendars.url

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.initToolbar
import com.pellatia.flight.R

open class CalendarsUrlFilterActivitySingleTask : BaseActivity() {

    override val layoutId: Int? = R.layout.empty_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the saved state is not null and the existing fragment is restored, so a
        // second one is not added.
        if ( savedInstanceState == null) {
            switchFragment(CalendarsUrlFilterFragment.newInstance())
        }

        toolbar?.let { initToolbar(it, R.string.flights_title, null, true) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's home arrow is handled as a back press and consumed by returning true.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The fragment reads the activity's intent through getUrlFromActivity. With data cleared
        // below, a later read falls back to the "argUrl" extra.
        setIntent(intent)
        (currentFragment as? CalendarsUrlFilterFragment)?.onNewUrl(intent?.data?.toString())

        // The url has been handed over, so it is not handled again
        intent?.data = null

    }
}
