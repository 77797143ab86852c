/*
 * Sets each gallery page's alpha from its offset to the selected page.
 */
package com.pellatia.products.ui.custom

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Header gallery pages of a [ReservationView] fade as they slide away from the centre: fully
 * opaque when selected, transparent one page width off.
 */
object ReservationPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Example: position 0.25 gives alpha 0.75, and -1.5 gives 0.
        page.alpha = if (abs(position) >= 1f) 0f else 1f - abs(position)
    }
}
