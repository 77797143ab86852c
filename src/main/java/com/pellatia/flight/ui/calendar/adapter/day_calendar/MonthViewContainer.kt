/*
 * Holds the month header's title text and legend layout, each looked up once from the header view
 * so callers can fill them when binding.
 */
package com.pellatia.flight.ui.calendar.adapter.day_calendar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.kizitonwose.calendarview.ui.ViewContainer
import com.pellatia.flight.R

class MonthViewContainer(view: View) : ViewContainer(view) {
    val textView = view.findViewById<TextView>(R.id.exSixMonthText)
    val legendLayout = view.findViewById<LinearLayout>(R.id.legendLayout)

}
