/*
 * Wraps every observer in a FreshObserver that stores setCount at subscription time and forwards a
 * change only once setCount has grown past that stored value. The wrappers map links each caller's
 * observer to its wrapper, so removeObserver can find the wrapper again. Example: after two sets,
 * setCount is 2 and a new observer stores 2. LiveData's replay of the held value is dropped
 * because 2 > 2 is false. The next setValue makes the count 3, so that value passes. All entry
 * points are main-thread only.
 */
package com.caltadex.common.utils.mvvm

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData that gives each observer only the values set after it started observing. The value
 * held at subscription time is not replayed, but every later one reaches every observer.
 */
class FreshLiveData<T> : MutableLiveData<T>() {

    /**
     * Counts the values set so far; an observer gets a value only if it was set after the count
     * the observer saw when subscribing.
     */
    private var setCount = 0

    /**
     * The map is keyed by the observer the caller passed in. If one observer is registered twice,
     * only its latest wrapper stays here.
     */
    private val wrappers = HashMap<Observer<in T>, FreshObserver>()

    @MainThread
    override fun setValue(value: T?) {
        // The count is raised before super.setValue because dispatch happens inside that call, and
        // FreshObserver must compare against the new count.
        setCount++
        super.setValue(value)
    }

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val wrapper = FreshObserver(observer, setCount)
        wrappers[observer] = wrapper
        super.observe(owner, wrapper)
    }

    @MainThread
    override fun observeForever(observer: Observer<in T>) {
        val wrapper = FreshObserver(observer, setCount)
        wrappers[observer] = wrapper
        super.observeForever(wrapper)
    }

    @MainThread
    override fun removeObserver(observer: Observer<in T>) {
        // Callers remove the observer they passed in; LiveData itself removes the wrapper when
        // its owner is destroyed.
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            // This branch runs when the argument is a wrapper itself, as when LiveData drops it
            // because its owner was destroyed. It removes the matching map entry so the caller's
            // observer is no longer held.
            wrappers.values.removeAll { it === observer }
            super.removeObserver(observer)
        }
    }

    private inner class FreshObserver(
        val observer: Observer<in T>,
        private val subscribedAt: Int
    ) : Observer<T> {
        /**
         * A call made while the count still equals subscribedAt can only be the replay of the
         * value held at subscription, so it is ignored.
         */
        override fun onChanged(t: T?) {
            if (setCount > subscribedAt) {
                observer.onChanged(t)
            }
        }
    }
}
