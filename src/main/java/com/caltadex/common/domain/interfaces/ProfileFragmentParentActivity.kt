/*
 * Single hook for a host activity to show the rate-app dialog.
 */
package com.caltadex.common.domain.interfaces

interface ProfileFragmentParentActivity {
    fun showRateAppDialog()
}
