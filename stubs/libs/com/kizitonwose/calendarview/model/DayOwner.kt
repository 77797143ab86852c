// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls (flight/ui/calendar, flight/ui/flights/activities/FlightsCalendarActivity).
package com.kizitonwose.calendarview.model

/**
 * Which month a day cell belongs to: days of the shown month are THIS_MONTH, the days that fill the first and last
 * week row from the neighbouring months are PREVIOUS_MONTH and NEXT_MONTH.
 */
enum class DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
