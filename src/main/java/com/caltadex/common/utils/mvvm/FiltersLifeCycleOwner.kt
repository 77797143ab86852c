/*
 * Gives non-UI code a lifecycle that is steered by hand. The registry reaches CREATED on
 * construction, STARTED after startListening, RESUMED after onResume and DESTROYED after
 * stopListening. As a result, LiveData observers bound to this owner receive values only between
 * start and destroy.
 */
package com.caltadex.common.utils.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import java.io.Serializable

import timber.log.Timber

class FiltersLifeCycleOwner : LifecycleOwner, Serializable {

    /**
     * The registry takes this object as its owner, and getLifecycle hands the registry out so that
     * observers register on it.
     */
    private val lifecycleOwner = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleOwner
    }

    init {
        if (Timber.treeCount() > 0) Timber.i("init Lifecycle.Event.ON_CREATE")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun onResume() {
        if (Timber.treeCount() > 0) Timber.i("stopListening Lifecycle.Event.ON_RESUME")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun startListening() {
        if (Timber.treeCount() > 0) Timber.i("startListening Lifecycle.Event.ON_START")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    fun stopListening() {
        if (Timber.treeCount() > 0) Timber.i("stopListening Lifecycle.Event.ON_DESTROY")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

}
