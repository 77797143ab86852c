// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import org.threeten.bp.LocalDate

/** One day cell of a month: its date and the month it belongs to. */
data class CalendarDay(val date: LocalDate, val owner: DayOwner) : Serializable
