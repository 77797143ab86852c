/*
 * Holds a lambda that creates a new, empty LiveData for form updates.
 */
package com.pellatia.flight.ui.reservation

import androidx.lifecycle.MutableLiveData

private val UpdateFormFactory = {
    MutableLiveData<Map<String,Any?>>()
}
