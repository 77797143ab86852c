// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls.
package com.kizitonwose.calendarview.utils

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/** The month this date falls in. */
val LocalDate.yearMonth: YearMonth
    get() = YearMonth.of(year, month)
