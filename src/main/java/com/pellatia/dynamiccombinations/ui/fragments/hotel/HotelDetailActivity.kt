/*
 * Shows a bare FrameLayout with the container id and, on first creation, places a new
 * HotelDetailFragment in it through switchFragment. The toolbar's up arrow is routed to the back
 * action, so it leaves the screen the same way the system back button does.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel

import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.dynamiccombinations.R

/**
 * Hosts HotelDetailFragment. The starting intent carries "argHotelDTO" and "argHotelSelected",
 * which the fragment reads; the fragment sets the result ("argHotelId") and its own toolbar.
 */
class HotelDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the fragment container: the fragment brings its own collapsing toolbar.
        setContentView(FrameLayout(this).apply { id = R.id.container })
        // Runs only on first creation, so a recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            switchFragment(HotelDetailFragment.newInstance())
        }
    }

    /**
     * android.R.id.home is the id the toolbar gives its up arrow. Any other item goes to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
