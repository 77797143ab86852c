package com.caltadex.common.utils.mvvm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import java.io.Serializable

import timber.log.Timber

/**
 * Lifecycle is driven by hand through these calls and starts at CREATED as soon as the object is
 * constructed.
 */
class FiltersLifeCycleOwner : LifecycleOwner, Serializable {

    private val lifecycleOwner = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle {
        return lifecycleOwner
    }

    init {
        Timber.takeIf { it.treeCount > 0 }?.i("init Lifecycle.Event.ON_CREATE")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    fun onResume() {
        Timber.takeIf { it.treeCount > 0 }?.i("stopListening Lifecycle.Event.ON_RESUME")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    /**
     * ON_START moves the owner to STARTED, which is when LiveData observers bound to it begin
     * receiving values.
     */
    fun startListening() {
        Timber.takeIf { it.treeCount > 0 }?.i("startListening Lifecycle.Event.ON_START")
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    fun stopListening() {
        Timber.takeIf { it.treeCount > 0 }?.i("stopListening Lifecycle.Event.ON_DESTROY")
        // Once DESTROYED, LiveData drops every observer bound to this owner.
        lifecycleOwner.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

}
