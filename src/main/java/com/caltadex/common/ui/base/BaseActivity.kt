/*
 * Base activity that fixes portrait orientation, inflates an optional layout, sets up a toolbar
 * and styles the navigation bar. It also swaps fragments in a single container under a shared tag.
 */
package com.caltadex.common.ui.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.navigationBarColor
import com.caltadex.common.utils.extensions.setLightNavigationBar
import com.caltadex.common.utils.extensions.showAlertDialog

abstract class BaseActivity : AppCompatActivity() {

    open val layoutId: Int? = null

    val FRAGMENT_TAG = "FRAGMENT_TAG"

    open var toolbar: MaterialToolbar? = null

    open var backEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Orientation is requested before super.onCreate.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        // With a null layoutId no content view is set and prepareToolbar is skipped.
        layoutId?.let {
            setContentView(it)
            prepareToolbar()
        }
        setLightNavigationBar(true)
        navigationBarColor(R.color.colorBottomNavigationBackground)
    }

    fun notImplemented() {
        showAlertDialog {
            setTitle("OoOoopps.")
            setMessage("Not implemented yet...")
        }
    }

    /**
     * The transaction is committed synchronously, even after state is saved. If it were committed
     * asynchronously, currentFragment could return the old fragment right after this call.
     */
    fun switchFragment(fragment: Fragment, tag: String? = null) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, tag ?: FRAGMENT_TAG)
            .commitNowAllowingStateLoss()
    }

    /**
     * Only finds fragments added under FRAGMENT_TAG; one switched in with a custom tag returns
     * null here.
     */
    protected val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)


    /**
     * backEnabled is read at this moment, so subclasses must set it before onCreate runs.
     */
    fun prepareToolbar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(backEnabled)
        }
    }
}
