/*
 * Binds one day cell of a month calendar grid and colours it by where it sits relative to a
 * departure/arrival range. The calendar sets day, and optionally dayData, on the reused container,
 * then calls bind with the current range. bind stores the range and restyles the cell from
 * scratch. A tap passes the bound date, CalendarDay and dayData to the optional onClick.
 */
package com.pellatia.flight.ui.calendar.adapter.day_calendar

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.caltadex.common.domain.models.calendar.Day
import com.caltadex.common.utils.extensions.isBetween
import com.pellatia.flight.R

import org.threeten.bp.LocalDate

import timber.log.Timber

class SimpleDayView(view: View, onClick: ((LocalDate, CalendarDay, Day?) -> Unit)?) : ViewContainer(view) {
    private val context: Context = view.context
    private val dayView = view.findViewById<View>(R.id.dayView)
    private val textView = view.findViewById<TextView>(R.id.calendarDayTextView)

    /**
     * Must be assigned before bind runs or the view is tapped, since both read it and an
     * unassigned lateinit throws.
     */
    lateinit var day: CalendarDay
    var departureDate: LocalDate? = null
    var arrivalDate: LocalDate? = null

    private val hasData: Boolean
        get() = dayData?.date != null

    var dayData: Day? = null

    /**
     * The listener reads day and dayData at tap time, so it reports whatever was bound last.
     */
    init {
        view.setOnClickListener {
            onClick?.invoke(day.date, day, dayData)
        }
    }

    private fun hideBefore() {
        var drawable = dayView.background
        drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, android.R.color.transparent), PorterDuff.Mode.SRC_ATOP)
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColorTertiary))
    }

    private fun styleDefault() {
        var drawable = dayView.background
        drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, android.R.color.transparent), PorterDuff.Mode.SRC_ATOP)
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColorTertiary))
    }

    private fun styleSelectable() {
        var drawable = dayView.background
        drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.calendarNeutralBackground), PorterDuff.Mode.SRC_ATOP)
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
    }

    /**
     * Departure and arrival days get secondaryColor, and days inside the range get calendarRange.
     */
    private fun styleSelected(isEdge: Boolean = false) {
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        var drawable = dayView.background
        drawable?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, if (isEdge) R.color.secondaryColor else R.color.calendarRange), PorterDuff.Mode.SRC_ATOP)
    }

    fun bind(start: LocalDate? = null, end: LocalDate? = null) {
        Timber.w("bind: start: $start end: $end")

       // The cutoff is tomorrow, so today and earlier are greyed. With today the 10th, date is the
       // 11th and the 10th is hidden.
       var date = LocalDate.now().plusDays(1)

        departureDate = start
        arrivalDate = end

        // Resetting first matters because containers are reused, and days owned by other months
        // keep only this style.
        styleDefault()

        if (day.owner == DayOwner.THIS_MONTH) {
            textView.text = day.date.dayOfMonth.toString()
            styleSelectable()

            // Branch order sets precedence. Past dates are greyed even inside the range. The range
            // check runs before the equality checks, so a departure or arrival date that isBetween
            // counts as inside gets the range colour. With only one end set, the range branch is
            // skipped.
            if (day.date.isBefore(date)) {
                hideBefore()
            } else if (departureDate != null && arrivalDate != null && day.date.isBetween(departureDate!!, arrivalDate!!)) {
                styleSelected()
            } else if (day.date == departureDate) {
                styleSelected(true)
            } else if (day.date == arrivalDate) {
                styleSelected(true)
            } else {
                styleSelectable()
            }
        }
    }
}
