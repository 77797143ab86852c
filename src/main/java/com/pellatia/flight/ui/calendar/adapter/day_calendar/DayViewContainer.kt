/*
 * Binds one cell of the calendar view library to a flight day and styles it as departure, arrival,
 * in-range, blocked-before-departure or priced. Callers set day, departureDate, arrivalDate and
 * dayData, then call bind. bind resets the cell with styleDefault and then applies exactly one of
 * the other styling methods. Backgrounds are tinted through setDayViewBackgroundSafely, which
 * creates a rounded drawable only when the view has none, so a reused cell keeps its drawable and
 * only the colour filter changes. Clicks pass the current day and dayData to the callback given at
 * construction.
 */
package com.pellatia.flight.ui.calendar.adapter.day_calendar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.caltadex.common.domain.models.calendar.Day
import com.caltadex.common.domain.models.calendar.Month
import com.caltadex.common.domain.models.calendar.Prices
import com.caltadex.common.utils.extensions.isBetween
import com.caltadex.common.utils.extensions.priceExactSpannable
import com.pellatia.flight.R

import org.threeten.bp.LocalDate

class DayViewContainer(view: View, onClick: ((LocalDate?, CalendarDay, Day?) -> Unit)?) :
    ViewContainer(view) {

    private val context: Context = view.context

    /**
     * Must be assigned before bind runs or a click arrives, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var day: CalendarDay
    var arrivalDate: LocalDate? = null
    var departureDate: LocalDate? = null
    var selectedMonth: Month? = null
    var dayData: Day? = null
    private val today = LocalDate.now()

    /**
     * A day has data only when dayData and its date are both non-null. The styling checks pair
     * this with available != false, so an available value of null still counts as available.
     */
    private val hasData: Boolean
        get() =
            dayData?.date != null

    private val dayView: View = view.findViewById(R.id.dayView)
    private val textView: TextView = view.findViewById(R.id.calendarDayTextView)
    private val priceView: TextView = view.findViewById(R.id.calendarPriceyTextView)
    private val iconView: ImageView = view.findViewById(R.id.calendarDayImageView)

    init {
        // The listener reads day and dayData at click time, so it reports the values from the
        // latest bind.
        view.setOnClickListener {
            onClick?.invoke(day.date, day, dayData)
        }
    }

    /**
     * Resets the tint, text colour, icon and price so that a reused cell does not carry styling
     * over from the previous day.
     */
    private fun styleDefault() {
        dayView.setDayViewBackgroundSafely(android.R.color.transparent)
        iconView.visibility = View.GONE
        textView.setTextColor(ContextCompat.getColor(context, R.color.textColorTertiary))
        priceView.visibility = View.GONE
    }

    /**
     * isDeparture picks the departure or arrival icon. Both icons are tinted white over the
     * secondaryColor background.
     */
    private fun styleSelected(isDeparture: Boolean) {
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.white))
        dayView.setDayViewBackgroundSafely(R.color.secondaryColor)
        val iconId = if (isDeparture) R.drawable.ic_calendar_departure else R.drawable.ic_calendar_arrival
        iconView.setImageResource(iconId)
        iconView.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                iconView.context,
                android.R.color.white
            )
        )
        iconView.visibility = View.VISIBLE
        priceView.visibility = View.GONE
    }

    /**
     * In-range days always get the range tint. Availability only switches the text between primary
     * and secondary. The price stays hidden, as styleDefault left it.
     */
    private fun styleRange() {
        if (hasData && dayData?.available != false) {
            textView.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.textColorPrimary
                )
            )
        } else {
            textView.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.textColorSecondary
                )
            )
        }
        dayView.setDayViewBackgroundSafely(R.color.calendarRange)
        iconView.setImageResource(R.drawable.ic_calendar_departure)
        iconView.visibility = View.GONE
    }

    /**
     * Used while picking an arrival. The background keeps the transparent tint set by
     * styleDefault.
     */
    private fun hideBefore(){
        textView.setTextColor(
            ContextCompat.getColor(
                this.context,
                R.color.textColorTertiary
            )
        )
        priceView.visibility = View.GONE
        iconView.visibility = View.GONE
    }

    /**
     * Has three outcomes. Available with prices shown gives price text plus a background tint from
     * prices.color of minPrice. Available with prices off or null gives the neutral background.
     * Unavailable or no data gives tertiary text on colorBackground.
     */
    private fun styleColors(showPrices: Boolean, prices: Prices? = null) {
        if (hasData && dayData?.available != false) {
            if (showPrices && prices != null && dayData != null) {
                textView.setTextColor(ContextCompat.getColor(this.context, R.color.textColorPrimary))
                priceView.visibility = View.VISIBLE
                priceView.text = dayData!!.minPrice.priceExactSpannable(showDigits = false)
                priceView.setTextColor(
                    prices.color(
                        dayData!!.minPrice,
                        context = priceView.context
                    )
                )
                // Repeats the null guard from setDayViewBackgroundSafely because here the tint is
                // a colour value from prices, not a resource id.
                if (dayView.background == null) {
                    dayView.background = ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_rounded
                    )
                }
                dayView.background?.colorFilter = PorterDuffColorFilter(
                    prices.color(dayData!!.minPrice, false, context = context),
                    PorterDuff.Mode.SRC_ATOP
                )
                iconView.visibility = View.GONE
            } else {
                textView.setTextColor(
                    ContextCompat.getColor(
                        this.context,
                        R.color.textColorPrimary
                    )
                )
                priceView.visibility = View.GONE
                priceView.setTextColor(ContextCompat.getColor(priceView.context, R.color.calendarNeutralForeground))
                dayView.setDayViewBackgroundSafely(R.color.calendarNeutralBackground)
                iconView.visibility = View.GONE
            }
        } else {
            textView.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    R.color.textColorTertiary
                )
            )
            dayView.setDayViewBackgroundSafely(R.color.colorBackground)
            iconView.visibility = View.GONE
        }
    }

    /**
     * The checks run in order: range, then departure, then arrival, then the before-departure
     * case, and otherwise price colours. With departure on the 10th and arrival on the 15th, the
     * 12th gets styleRange. Whether the 10th reaches styleSelected depends on the bounds isBetween
     * uses.
     */
    fun bind(showPrices: Boolean, prices: Prices?, isSelectionArrival: Boolean = false) {
        styleDefault()

        if (day.owner == DayOwner.THIS_MONTH) {
            textView.text = day.date.dayOfMonth.toString()
            textView.visibility = View.VISIBLE
            // Every styling path below except styleSelected hides this icon again.
            iconView.visibility = View.VISIBLE

            if (departureDate != null && arrivalDate != null &&
                day.date.isBetween(departureDate!!, arrivalDate!!)
            ) {

                styleRange()

            } else if (day.date == departureDate) {

                styleSelected(true)

            } else if (day.date == arrivalDate) {

               styleSelected(false)

            } else {

                if (isSelectionArrival && departureDate != null && day.date.isBefore(departureDate)) {
                    hideBefore()
                } else {
                    styleColors(showPrices, prices)
                }
            }
        } else {
            // Days belonging to neighbouring months keep their slot but show nothing. Clearing the
            // background makes the next bind create a fresh rounded drawable.
            textView.visibility = View.INVISIBLE
            iconView.visibility = View.GONE
            dayView.background = null
        }
    }
}
