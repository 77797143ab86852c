/*
 * Base fragment that inflates the layout given by layoutId and ties LiveData observers to the view
 * lifecycle. Observers are removed when the view is destroyed, not when the fragment is.
 */
package com.caltadex.common.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class BaseFragment : androidx.fragment.app.Fragment(),
    BaseFragmentInterface {

    @get:LayoutRes
    abstract override val layoutId: Int

    override val fragmentContext: Context?
        get() = context

    override val fragmentManagerImpl: FragmentManager
        get() = childFragmentManager

    /**
     * attachToRoot is false because the fragment manager adds the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Null values are dropped, so observeFun only ever receives non-null data.
     */
    override fun <T> observe(liveData: LiveData<T>, observeFun: (T) -> Unit) {
        liveData.observe(viewLifecycleOwner, Observer { it?.let(observeFun) })
    }

    /**
     * Unlike observe, this forwards null values to observeFun.
     */
    override fun <T> LiveData<T>.observeNullable(observeFun: (T) -> Unit) {
        observe(viewLifecycleOwner, Observer(observeFun))
    }
}
