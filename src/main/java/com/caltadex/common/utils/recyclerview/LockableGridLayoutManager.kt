package com.caltadex.common.utils.recyclerview

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/*
 * Subclass of the GridLayoutManager that allows the ability to disable/enable vertical scrolling.
 */
class LockableGridLayoutManager : GridLayoutManager {
    constructor(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) : super(
        context,
        spanCount,
        orientation,
        reverseLayout
    )

    /**
     * Starts false, so vertical scrolling is blocked until enabled. Horizontal scrolling is left
     * to the superclass.
     */
    var isScrollEnabled = false

    override fun canScrollVertically(): Boolean {
        return isScrollEnabled
    }
}
