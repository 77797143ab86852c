/*
 * Callback for components that react when network availability changes.
 */
package com.caltadex.common.ui.base

interface InternetConnectionObserver {

    fun onNetworkAvailabilityChanged()
}
