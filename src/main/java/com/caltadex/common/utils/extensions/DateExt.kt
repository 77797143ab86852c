/*
 * Converts between java.util Date and Calendar, ThreeTen local dates, YearMonth and lists of date
 * parts, and formats dates as locale-aware or fixed-pattern text. It also does calendar
 * arithmetic. Most conversions pass through a Calendar in the default time zone. Calendar numbers
 * months from zero, so month values are shifted by one on the way to or from ThreeTen types. The
 * add helpers change the Date they are called on.
 */
package com.caltadex.common.utils.extensions

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.Period
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneId
import org.threeten.bp.temporal.ChronoUnit
import org.threeten.bp.temporal.WeekFields

/**
 * Returns all seven days rotated so the default locale's first day comes first. For a Sunday-first
 * locale, Sunday's ordinal 6 gives [SUNDAY] followed by MONDAY..SATURDAY.
 */
fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that the first day of the week is at index 0.
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek

    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        daysOfWeek = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last) +
                daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
    }
    return daysOfWeek
}
//returns Date
fun List<Int>.toDate(): Date {
    // Reads year, 1-based month, day, hour and minute from indices 0 to 4. Each missing index sets
    // its field to 0 instead of throwing, so [2024, 3] gives year 2024, Calendar month 2, and day,
    // hour and minute 0. Seconds and milliseconds are always zeroed.
    val calendar = Calendar.getInstance(TimeZone.getDefault())
    try {
        calendar.set(Calendar.YEAR, this[0])
    } catch (e: IndexOutOfBoundsException) {
        calendar.set(Calendar.YEAR, 0)
    }

    try {
        calendar.set(Calendar.MONTH, this[1] - 1) //Calendar months are counted from 0
    } catch (e: IndexOutOfBoundsException) {
        calendar.set(Calendar.MONTH, 0)
    }

    try {
        calendar.set(Calendar.DAY_OF_MONTH, this[2])
    } catch (e: IndexOutOfBoundsException) {
        calendar.set(Calendar.DAY_OF_MONTH, 0)
    }
    try {
        calendar.set(Calendar.HOUR_OF_DAY, this[3])
    } catch (e: IndexOutOfBoundsException) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
    }

    try {
        calendar.set(Calendar.MINUTE, this[4])
    } catch (e: IndexOutOfBoundsException) {
        calendar.set(Calendar.MINUTE, 0)
    }
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.time
}
/**
 * Keeps only the date part, as [year, 1-based month, day], read through the default-zone calendar.
 */
fun Date.toShortList() = toLocalDateWithFull().run { listOf(year, monthValue, dayOfMonth) }

//returns text in hours from duration
fun Int.toDuration(): String = "${(this / 60 / 60) / 1000}h ${this / 60 / 1000 % 60}m"

// returns text in hours from Duration class
fun Duration.toText(): String = toString().substring(2)
    .replace(Regex("(\\d[HMS])(?!$)"), "$1 ")
    .toLowerCase(Locale.getDefault())

// parses Date from ISO8601 format string
fun String.parseDate(pattern: String = "yyyy-MM-dd'T'HH:mm"): Date = SimpleDateFormat(pattern).parse(this)

/**
 * Formats with the default locale; the fixed-pattern helpers below, such as api(), are built on
 * it.
 */
fun Date.withPattern(of: String): String = SimpleDateFormat(of, Locale.getDefault()).format(this)
fun Date.api() =                withPattern("yyyy-MM-dd")
fun Date.toShortFormat() =      DateFormat.getDateInstance(DateFormat.SHORT).format(this)
fun Date.toFullFormat() =       DateFormat.getDateInstance(DateFormat.FULL).format(this)
fun Date.toLongFormat() =       DateFormat.getDateInstance(DateFormat.LONG).format(this)
fun Date.toMediumFormat() =     DateFormat.getDateInstance(DateFormat.MEDIUM).format(this)
/**
 * Counts whole days between the two calendar dates, ignoring time of day; a later dateFrom gives a
 * negative number.
 */
fun daysBetween(dateFrom: Date?, dateTo: Date?) = ChronoUnit.DAYS.between(
    dateFrom?.toLocalDateWithFull(),
    dateTo?.toLocalDateWithFull()
).toInt()
fun Date.toTimeShortFormat() =  withPattern("HH:mm")
fun Date.toDayMonth() =
    (DateFormat.getDateInstance(DateFormat.MEDIUM) as SimpleDateFormat).toPattern().run {
        // Matches when an m comes before a d, in either case, in the locale's medium date pattern.
        // For example, "MMM d, y" puts the month first, while "d MMM y" does not match and puts
        // the day first.
        val pattern = "m.*?d".toRegex(RegexOption.IGNORE_CASE)
        if (pattern.containsMatchIn(this)) {
            withPattern("MM. dd.")
        } else {
            withPattern("dd. MM.")
        }
    }

fun Date.toDayName() =          withPattern("EEEE")
fun Date.getMonthName() =       withPattern("LLLL")
fun Date.getMonthShortName() =  withPattern("LLL")
fun Date.getMonthYearName() =   withPattern("LLLL yyyy")

/**
 * Changes this Calendar in place to midnight and returns nothing.
 */
fun Calendar.startOfDay() {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun YearMonth.getMonthYearSpannable(): SpannableString {
    val monthYearName = this.toDate().getMonthYearName()
    return SpannableString(monthYearName).apply {
        // Bolds all but the last four characters, which hold the year from "LLLL yyyy". In "March
        // 2024" (10 characters), the bold span covers the first six, "March ".
        setSpan(StyleSpan(Typeface.BOLD), 0, monthYearName.length - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Gives the first day of the month but keeps the current time of day, since hour and minute are
 * not reset.
 */
fun YearMonth.toDate() = Calendar.getInstance().run {
    set(Calendar.DAY_OF_MONTH, 1)
    set(Calendar.YEAR, year)
    set(Calendar.MONTH, monthValue - 1 /* calendar months are counted from january=0 */)
    time
}

fun Date.toYearMonth() = Calendar.getInstance().run {
    time = this@toYearMonth
    YearMonth.of(get(Calendar.YEAR), get(Calendar.MONTH) + 1 /* calendar months are counted from january=0 */)
}

fun Date.toCalendar() = Calendar.getInstance().apply { time = this@toCalendar }

/**
 * Midnight at the start of this date in the system default zone.
 */
fun LocalDate.toDate() = DateTimeUtils.toDate(this.atStartOfDay(ZoneId.systemDefault()).toInstant())

fun Date.toLocalDateWithFull(): LocalDate =
    toCalendar().run {
        LocalDate.of(
            get(Calendar.YEAR),
            get(Calendar.MONTH) + 1 /* calendar months are counted from january=0 */,
            get(Calendar.DAY_OF_MONTH)
        )
    }

fun Date.toLocalDateTime(): LocalDateTime =
    toCalendar().run {
        LocalDateTime.of(
            get(Calendar.YEAR),
            get(Calendar.MONTH) + 1 /* calendar months are counted from january=0 */,
            get(Calendar.DAY_OF_MONTH),
            get(Calendar.HOUR_OF_DAY),
            get(Calendar.MINUTE),
            get(Calendar.SECOND)
        )
    }

/**
 * If one side is null, returns the other's short form, or null when both are null. Within one year
 * the start leaves out its year; across years both dates show it.
 */
fun startToEndDateString(start: LocalDateTime?, end: LocalDateTime?): String? {
    if (start == null) {
        return end?.toShortFormat()
    } else if (end == null) {
        return start.toShortFormat()
    }
    return if (start.year != end.year) {
        "${start.toShortFormat()} – ${end.toShortFormat()}"
    } else {
        "${start.toDayMonth()} – ${end.toShortFormat()}"
    }
}

fun Date.yearsFrom(birthdayDate: Date): Int {
    val thisDate = toLocalDateWithFull().atStartOfDay()
    val birthdayDate = birthdayDate.toLocalDateWithFull().atStartOfDay()
    // The arguments are reversed, so an earlier birthday gives a negative period. abs turns
    // 2024-06-01 against 2000-07-01 into 23 full years.
    val period = Period.between(thisDate.toLocalDate(), birthdayDate.toLocalDate())
    return abs(period.years)
}

/**
 * Shifts this Date in place and returns the same instance, so every holder of it sees the change.
 * Calendar.add clamps the day, so January 31 plus one month lands on the last day of February.
 */
fun Date.add(field: Int /* Calendar.XXX */, amount: Int): Date {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(field, amount)
    this.time = cal.time.time
    cal.clear()
    return this
}

fun Date.toYear(): Int =     Calendar.getInstance().run { time = this@toYear; get(Calendar.YEAR) }
/**
 * Returns Calendar's zero-based month, unlike the 1-based months used by the conversions above.
 */
fun Date.toMonth(): Int =    Calendar.getInstance().run { time = this@toMonth; get(Calendar.MONTH) }
fun Date.addYears(years: Int): Date =     this.add(Calendar.YEAR, years)
fun Date.addMonths(months: Int): Date =   this.add(Calendar.MONTH, months)
fun Date.addDays(days: Int): Date =       this.add(Calendar.DAY_OF_MONTH, days)
fun Date.addHours(hours: Int): Date =     this.add(Calendar.HOUR_OF_DAY, hours)
fun Date.addMinutes(minutes: Int): Date = this.add(Calendar.MINUTE, minutes)
fun Date.addSeconds(seconds: Int): Date = this.add(Calendar.SECOND, seconds)

/**
 * January 1st, 21 years before the current year, keeping the current time of day.
 */
fun getDefaultBirthDate() = Calendar.getInstance().run {
    val currentYear = get(Calendar.YEAR)
    set(Calendar.YEAR, currentYear - 21)
    set(Calendar.MONTH, 0 /* January */)
    set(Calendar.DAY_OF_MONTH, 1 /* first day of month */)
    time
}

/**
 * Treats the value as epoch milliseconds, dropping any fraction.
 */
fun Double.toDate() = Date(this.toLong())
