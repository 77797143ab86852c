/*
 * Runs a subclass hook whenever network availability may have changed, but only while the activity
 * is resumed. A callback is registered in onResume and removed in onPause.
 */
package com.caltadex.common.ui.base

import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkRequest

abstract class AppActivityWithNetworkCallbacks : BaseActivity() {

    var finishedWithError = false

    private fun getManager(): ConnectivityManager? {
        return this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    /**
     * onLosing is left empty, so only gaining a network, losing one or finding none fires the
     * hook.
     */
    private val networkCallback: NetworkCallback = object : NetworkCallback() {
        override fun onAvailable(network: Network) {
            onNetworkAvailabilityChanged()
        }

        override fun onLosing(network: Network, maxMsToLive: Int) {
        }

        override fun onLost(network: Network) {
            onNetworkAvailabilityChanged()
        }

        override fun onUnavailable() {
            onNetworkAvailabilityChanged()
        }
    }

    /**
     * The hook also runs once on every resume, so state that changed while paused is picked up
     * even if no callback arrives.
     */
    override fun onResume() {
        super.onResume()
        registerCallbacks()
        onNetworkAvailabilityChanged()
    }

    /**
     * Unregistering here pairs with registration in onResume, so the same callback object is never
     * registered twice.
     */
    override fun onPause() {
        super.onPause()
        unregisterCallbacks()
    }

    private fun registerCallbacks() {
        val request = NetworkRequest.Builder().build()
        getManager()?.registerNetworkCallback(request, networkCallback)
    }

    private fun unregisterCallbacks() {
        getManager()?.unregisterNetworkCallback(networkCallback)
    }

    abstract fun onNetworkAvailabilityChanged()

}
