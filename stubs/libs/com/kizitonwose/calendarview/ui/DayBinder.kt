// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

/** Creates the container for an inflated day view once, then binds it to each day it shows. */
interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
