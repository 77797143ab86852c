@file:JvmName("DayViewContainerKt")

package com.pellatia.flight.ui.calendar.adapter.day_calendar

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View

import androidx.core.content.ContextCompat

import com.pellatia.flight.R

/**
 * Tints the day view background with the given color, creating a rounded
 * background first if the view has none.
 */
fun View.setDayViewBackgroundSafely(colorId: Int) {
    // Tinting needs a drawable, so a missing background is replaced first.
    if (this.background == null) {
        this.background = ContextCompat.getDrawable(context, R.drawable.shape_rounded)
    }
    // Background is non-null here. SRC_ATOP applies the colour inside the shape's alpha.
    this.background.colorFilter = PorterDuffColorFilter(
        ContextCompat.getColor(context, colorId),
        PorterDuff.Mode.SRC_ATOP
    )
}
