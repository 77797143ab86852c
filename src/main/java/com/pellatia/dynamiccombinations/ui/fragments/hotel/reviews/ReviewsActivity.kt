/*
 * Hosts ReviewsFragment under a toolbar with separate title and subtitle text views, which the
 * fragment fills through setTitle and setSubtitle. The toolbar's home button acts as back.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel.reviews

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView

import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.dynamiccombinations.R

class ReviewsActivity : BaseActivity() {

    override val layoutId = R.layout.empty_activity_toolbar_subtitle

    override var backEnabled = true

    lateinit var toolbarTitle: TextView
    lateinit var toolbarSubtitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null only on a fresh start. After recreation the existing fragment
        // is restored, so a second one is not switched in.
        savedInstanceState ?: run {
            switchFragment(ReviewsFragment.newInstance())
        }
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // These ids come from the flight module's R. Any setTitle or setSubtitle call before these
        // assignments throws, because the lateinit fields are still unset.
        toolbarTitle = findViewById(com.pellatia.flight.R.id.toolbarTitle)
        toolbarSubtitle = findViewById(com.pellatia.flight.R.id.toolbarSubtitle)
    }

    /**
     * Writes into the toolbar text view instead of the action bar title, which is hidden above.
     */
    override fun setTitle(title: CharSequence?) {
        toolbarTitle.text = title
    }

    fun setSubtitle(title: CharSequence?) {
        toolbarSubtitle.text = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

}
