/*
 * Extension helpers that convert between int lists, strings, epoch millis, threetenbp date types
 * and display text. Parsing and API strings use fixed patterns. Display helpers either use
 * localized format styles or pick a dotted day-month or slashed month-day pattern, depending on
 * whether the default locale's language is in Constants.languages. Epoch conversions treat a
 * LocalDateTime as UTC, so toMillis and Long.toLocalDateTime undo each other. toTimeFormat formats
 * those millis back in UTC, so the original wall-clock time is kept.
 */
package com.caltadex.common.utils.extensions

import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan

import com.caltadex.BaseApp
import com.caltadex.common.utils.Constants

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.MonthDay
import org.threeten.bp.YearMonth
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.FormatStyle

/**
 * Elements are read as year, month, day, hour and minute, in that order; anything past the fifth
 * is ignored and fewer than three gives null. For example, [y, m, d, 14] gives 14:00 on that day,
 * and out-of-range values throw from LocalDateTime.of.
 */
fun List<Int>.toLocalDateWithFull(): LocalDateTime? =
        when {
            size >= 5 -> LocalDateTime.of(get(0), get(1), get(2), get(3), get(4), 0, 0)
            size >= 4 -> LocalDateTime.of(get(0), get(1), get(2), get(3), 0, 0, 0)
            size >= 3 -> toLocalDateWithShort()
            else -> null
        }

/**
 * Only the first three elements are used, giving midnight of that day.
 */
fun List<Int>.toLocalDateWithShort(): LocalDateTime? =
        when {
            size >= 3 -> LocalDateTime.of(get(0), get(1), get(2), 0, 0, 0, 0)
            else -> null
        }

/**
 * With inclusive false both endpoints are excluded, so when start equals end the result is false
 * for every date; with true, a date equal to either endpoint counts.
 */
fun LocalDate.isBetween(startDate: LocalDate, endDate: LocalDate, inclusive: Boolean = false): Boolean =
        if (inclusive)
        //Between INCLUDING start and end dates
            (this.isEqual(startDate) || this.isAfter(startDate)) && (this.isEqual(endDate) || this.isBefore(endDate))
        else
        //Betwen EXCLUDING start and end dates
            this.isAfter(startDate) && this.isBefore(endDate)

/**
 * Throws a DateTimeParseException when the text does not match the pattern; a new formatter is
 * built on each call.
 */
fun String.praseLocalDateTime(pattern: String = "yyyy-MM-dd'T'HH:mm"): LocalDateTime =
        LocalDateTime.parse(this, DateTimeFormatter.ofPattern(pattern))

fun String.praseLocalDate(pattern: String = "yyyy-MM-dd"): LocalDate =
        LocalDate.parse(this, DateTimeFormatter.ofPattern(pattern))

fun LocalDateTime.withPattern(of: String): String = this.format(DateTimeFormatter.ofPattern(of))

/**
 * The time of day is dropped, leaving only the date part.
 */
fun LocalDateTime.api(): String {
    return withPattern("yyyy-MM-dd")
}

/**
 * Localized styles take their wording and field order from the default locale.
 */
fun LocalDate.toShortFormat(): String =
        format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))

fun LocalDate.toMediumFormat(): String =
        format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))

fun LocalDate.toFullFormat(): String =
        format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))

fun LocalDate.toLongFormat(): String =
        format(DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG))

/**
 * Always day-month-year joined by dashes, whatever the locale.
 */
fun LocalDate.toMiddleFormat(): String {
    Constants.languages.contains(Locale.getDefault().language)
    return format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
}

fun LocalDate.toApi(): String = this.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))


/**
 * Only date fields are printed, so the time of day of the LocalDateTime is dropped.
 */
fun LocalDateTime.toFullFormat(): String =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).format(this)

fun LocalDateTime.toLongFormat(): String =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).format(this)

fun LocalDateTime.toMediumFormat(): String =
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).format(this)

/**
 * With withTime set, the UTC-based time from toTimeFormat is appended after a space.
 */
fun LocalDateTime.toShortFormat(withTime: Boolean = false): String {
    val shortForrmat = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).format(this)
    return if (withTime)
        "$shortForrmat ${toTimeFormat()}"
    else
        shortForrmat
}


/**
 * Uses a 24-hour clock with no leading zero on the hour, in the app's configured locale. The millis
 * of toMillis are UTC, so they are formatted in UTC. An empty string is returned only if toMillis
 * gives null.
 */
fun LocalDateTime.toTimeFormat(): String =

        this.toMillis()?.let {
            // On API level N and above the first configured locale is used; older levels read the
            // single locale field.
            SimpleDateFormat(
                    "H:mm",
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        BaseApp.applicationContext.resources.configuration.locales.get(0)
                    else
                        BaseApp.applicationContext.resources.configuration.locale
            ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
        } ?: ""

/**
 * The wall-clock fields are read as UTC, so no device offset shifts the millis.
 */
fun LocalDateTime.toMillis(): Long? =
        atZone(ZoneOffset.UTC)?.toInstant()?.toEpochMilli()


/**
 * Inverse of toMillis: the millis are read as UTC, so a round trip keeps the same fields.
 */
fun Long.toLocalDateTime(): LocalDateTime =
        LocalDateTime.ofInstant(Instant.ofEpochMilli(this), ZoneOffset.UTC)


/**
 * For example, the fifth day of the third month prints "05. 03." for a listed language and "03/05"
 * otherwise.
 */
fun LocalDateTime.toDayMonth(): String {
    return if (Constants.languages.contains(Locale.getDefault().language))
        withPattern("dd. MM.")
    else
        withPattern("MM/dd")
}

/**
 * The day name is spelled out in the default locale.
 */
fun LocalDateTime.toDayName(): String = this.withPattern("EEEE")

fun LocalDate.toDayName(): String = this.format(DateTimeFormatter.ofPattern("EEEE"))

fun LocalDate.toDayShortName(): String = this.format(DateTimeFormatter.ofPattern("EEE"))

/**
 * "LLLL" is the standalone full month name, as opposed to the in-date form.
 */
fun LocalDateTime.getMonthName(): String {
    return withPattern("LLLL")
}

fun LocalDateTime.getMonthShortName(): String {
    return withPattern("LLL")
}

/**
 * Gives the full month name followed by the four-digit year; getYearMonthSpannable relies on this
 * layout.
 */
fun LocalDateTime.getMonthYearName(): String = withPattern("LLLL yyyy")

/**
 * Drops the year and the time, keeping only the month and day.
 */
fun LocalDateTime.monthDay(): MonthDay = MonthDay.of(month, dayOfMonth)

fun MonthDay.short(): String = DateTimeFormatter.ofPattern(
        if (Constants.languages.contains(Locale.getDefault().language)) "dd. MM." else "MM/dd"
).format(this)

// Month name in bold, the trailing 4-digit year left plain
fun YearMonth.getYearMonthSpannable(): SpannableString =
        this.toLocalDateTime().getMonthYearName()
                .let {
                    // The span ends four characters before the end, so text of length 14 is bold
                    // on indices 0 to 10: the month name and the space after it.
                    SpannableString(it).apply {
                        setSpan(StyleSpan(Typeface.BOLD), 0, it.length - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                }

/**
 * @return LocalDateTime started at midnight
 */
fun YearMonth.toLocalDateTime(): LocalDateTime = LocalDateTime.of(year, month, 1, 0, 0, 0)

/**
 * Keeps only the year and month; YearMonth.toLocalDateTime turns this back into the first of the
 * month at midnight.
 */
fun LocalDateTime.toYearMonth(): YearMonth = YearMonth.of(year, month)
