// Stand-in for the CalendarView library 1.x (com.kizitonwose.calendarview), which no Maven registry serves at
// this package; written from the app's calls.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import org.threeten.bp.DayOfWeek
import org.threeten.bp.YearMonth

/**
 * One month of the calendar with its week rows. Each row has seven days starting on firstDayOfWeek; the first and
 * last rows are filled with days of the neighbouring months.
 */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>) : Serializable {

    val year: Int get() = yearMonth.year
    val month: Int get() = yearMonth.monthValue

    companion object {
        fun of(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
            val firstDay = yearMonth.atDay(1)
            val lastDay = yearMonth.atEndOfMonth()
            // Days between the start of the first row and the 1st of the month.
            val inDays = (firstDay.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
            var date = firstDay.minusDays(inDays.toLong())
            val weeks = mutableListOf<List<CalendarDay>>()
            while (!date.isAfter(lastDay)) {
                val week = (0 until 7).map {
                    val day = date.plusDays(it.toLong())
                    val owner = when {
                        day.isBefore(firstDay) -> DayOwner.PREVIOUS_MONTH
                        day.isAfter(lastDay) -> DayOwner.NEXT_MONTH
                        else -> DayOwner.THIS_MONTH
                    }
                    CalendarDay(day, owner)
                }
                weeks.add(week)
                date = date.plusDays(7)
            }
            return CalendarMonth(yearMonth, weeks)
        }
    }
}
