package com.caltadex.common.utils.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.caltadex.common.utils.mvvm.FreshLiveData

/**
 * Relays this LiveData's values through a FreshLiveData into a new LiveData.
 */
fun <T> LiveData<T>.toFreshLiveData() : LiveData<T> {
    // Every value from this LiveData goes through freshLiveData before the mediator republishes
    // it. MediatorLiveData only observes its sources while it has active observers.
    val freshLiveData = FreshLiveData<T>()
    return MediatorLiveData<T>().apply {
        addSource(this@toFreshLiveData) {
            freshLiveData.value = it
        }
        addSource(freshLiveData) {
            value = it
        }
    }
}
