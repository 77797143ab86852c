// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth

/** Creates the container for an inflated month header once, then binds it to each month it shows. */
interface MonthHeaderFooterBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, month: CalendarMonth)
}
