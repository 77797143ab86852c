/*
 * Contract for fragment helpers: a layout resource, context, child fragment manager and
 * lifecycle-bound LiveData observation.
 */
package com.caltadex.common.ui.base

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData

interface BaseFragmentInterface {

    val layoutId: Int

    val fragmentContext: Context?

    val fragmentManagerImpl: FragmentManager

    fun <T> observe(liveData: LiveData<T>, observeFun: (T) -> Unit)

    fun <T> LiveData<T>.observeNullable(observeFun: (T) -> Unit)
}
