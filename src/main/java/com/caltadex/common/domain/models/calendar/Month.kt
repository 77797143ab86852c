/*
 * Models one calendar month of priced days. It is built either from a MonthsResponse with its
 * days, or from a Date or LocalDate with no days and marked inactive. Derived getters turn year
 * and month into a short localized name, a Date, a LocalDate and a YearMonth, and pick the
 * cheapest priced day.
 */
package com.caltadex.common.domain.models.calendar

import android.text.SpannableString

import com.caltadex.common.data.network.response.calendar.days.MonthsResponse
import com.caltadex.common.utils.extensions.priceExactSpannable
import com.caltadex.common.utils.extensions.priceFromSpannable

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.TextStyle

data class Month(
    var id: String? = null,
    var month: Int = 0,
    var year: Int = 0,
    var maxDays: Int? = null,
    var weekDay: Int? = null,
    var days: List<Day> = listOf(),
    var isActive: Boolean = true
): Serializable {

    val monthName: String
        get() {
            // Throws if month is outside 1..12, which includes the default 0.
            val date = LocalDate.of(year, month, 1)
            return date.month.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }

    /**
     * Days with minPrice 0 or below are skipped, so unpriced days never win; returns null if no
     * day has a positive price, e.g. prices 0, 40, 25 give 25.
     */
    val minPrice: Double?
        get() = this.days.filter {
            it.minPrice > 0
        }.minByOrNull {
            it.minPrice
        }?.minPrice

    /**
     * A null minimum becomes 0.0; the low-cost branch formats the price as it is, the other
     * formats double it, e.g. 25.0 is shown as 50.0.
     */
    fun minPriceSpannable(isLowCost: Boolean): SpannableString {
        return (this.minPrice ?: 0.0).let { minPrice ->
            if (isLowCost) minPrice.priceFromSpannable()
            else (minPrice * 2).priceExactSpannable()
        }
    }

    val date: Date
        get() {
            val c = Calendar.getInstance()
            // Calendar months are zero-based, so month 3 becomes index 2; the time is set to
            // 01:00:00 on the 1st in the default time zone.
            c.set(year, month-1, 1, 1, 0, 0)
            return c.time
        }

    val localDate: LocalDate
        get() {
            return LocalDate.of(year, month, 1)
        }

    val yearMonth: YearMonth
        get() = YearMonth.of(year, month)

    companion object {
        // A null month or year becomes 0, which the LocalDate-based getters reject; a null days
        // list becomes empty, but a null entry inside it throws through !!.
        fun fromApi(item: MonthsResponse): Month {
            return Month(
                item.id,
                item.month ?: 0,
                item.year ?: 0,
                item.maxDays,
                item.weekDay,
                item.days?.map { day ->
                    Day.fromApi(day!!)
                } ?: listOf()
            )
        }

        fun fromDate(item: Date): Month {
            val c = Calendar.getInstance()
            c.time = item
            // Calendar.MONTH is zero-based; months here are 1-based
            val monthValue = c.get(Calendar.MONTH) + 1
            // The id is the year, a dash and the month padded to two digits, so month 3 gives
            // "03".
            val month = String.format("%02d", monthValue)
            val id = "${c.get(Calendar.YEAR)}-$month"
            return Month(id,  monthValue, c.get(Calendar.YEAR), isActive = false)
        }

        // Builds the same id shape as fromDate, but LocalDate's month is already 1-based, so no
        // adjustment is needed.
        fun fromLocalDate(item: LocalDate): Month {
            val month = String.format("%02d", item.monthValue)
            val id = "${item.year}-$month"
            return Month(id,  item.monthValue, item.year, isActive = false)
        }
    }
}
