// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls.
package com.kizitonwose.calendarview.ui

import android.view.View

/** Holds the views of one day cell or month header; subclasses look their child views up once. */
open class ViewContainer(val view: View)
