/*
 * Fragment base that pushes its toolbar settings to a BaseFragmentsParentActivity host and reloads
 * whenever it becomes visible again.
 */
package com.caltadex.common.ui.base

import com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity

/**
 * Base fragment for use in [com.caltadex.common.domain.interfaces.BaseFragmentsParentActivity] implementations
 */
abstract class NavigationBaseFragment : BaseFragment() {

    abstract val inverse: Boolean

    abstract val titleRes: Int?

    abstract val isScrolledToTop: Boolean

    open val showLogo: Boolean = false

    open val showTabLayout: Boolean = false

    /**
     * Does nothing when the host activity is not a BaseFragmentsParentActivity.
     */
    open fun updateActivityToolbar() {
        (activity as? BaseFragmentsParentActivity)?.updateToolbar(
            inverse,
            titleRes,
            showLogo = showLogo,
            showTabLayout = showTabLayout
        )
    }

    /**
     * Only the switch to visible triggers onShown, and hiding does nothing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) onShown()
    }

    /**
     * The toolbar is refreshed before reload runs.
     */
    fun onShown() {
        updateActivityToolbar()
        reload()
    }

    abstract fun reload()

    abstract fun scrollToTop()
}
