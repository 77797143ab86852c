/*
 * Hosts the region selection screen: onCreate installs a new InstanceSelectionFragment, and each
 * network availability change is passed on to the current fragment, but only when that fragment
 * implements InternetConnectionObserver.
 */
package com.caltadex.common.ui.instance_selection

import android.os.Bundle
import com.caltadex.common.R
import com.caltadex.common.ui.base.AppActivityWithNetworkCallbacks
import com.caltadex.common.ui.base.InternetConnectionObserver

class InstanceSelectionActivity :
    AppActivityWithNetworkCallbacks() {

    override val layoutId = R.layout.activity_instance_selection

    override fun onNetworkAvailabilityChanged() {
        val fragment = currentFragment
        if (fragment != null && fragment is InternetConnectionObserver) {
            // The forwarded call goes through runOnUiThread so the fragment's view updates run on
            // the main thread.
            runOnUiThread {
                fragment.onNetworkAvailabilityChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        switchFragment(InstanceSelectionFragment.newInstance())
    }
}
