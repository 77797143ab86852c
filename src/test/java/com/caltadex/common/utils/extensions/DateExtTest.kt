/*
 * Covers the date extensions on threeten types, parsed API strings and the backend's number lists.
 * The default locale is forced to US and the zone to Europe/Bratislava so output and day counting
 * are fixed, and both are restored after each test. API strings are yyyy-MM-dd with an optional
 * THH:mm. Day counts and ages follow calendar dates in the device zone rather than elapsed time.
 */
package com.caltadex.common.utils.extensions

import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class DateExtTest {
    private val locale = Locale.getDefault()
    private val zone = TimeZone.getDefault()

    @Before
    fun slovakZone() {
        Locale.setDefault(Locale.US)
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bratislava"))
    }

    @After
    fun restore() {
        Locale.setDefault(locale)
        TimeZone.setDefault(zone)
    }

    /**
     * 7:09 has a single-digit hour and a single-digit minute, which shows the padding each format
     * applies.
     */
    private val morning = LocalDateTime.of(2024, 3, 5, 7, 9)

    @Test
    fun `api dates are written and read as yyyy-MM-dd with an optional THH_mm`() {
        // api and toApi keep only the date part; the time is dropped.
        assertEquals("2024-03-05", morning.api())
        assertEquals("2024-03-05", morning.toLocalDate().toApi())
        assertEquals(morning, "2024-03-05T07:09".praseLocalDateTime())
        assertEquals(morning.toLocalDate(), "2024-03-05".praseLocalDate())
        assertEquals("2024-03-05", "2024-03-05T07:09".parseDate().api())
        assertEquals("07:09", "2024-03-05T07:09".parseDate().toTimeShortFormat())

        // the backend's [year, month, day, hour, minute] lists
        assertEquals(morning, listOf(2024, 3, 5, 7, 9).toLocalDateWithFull())
        // Missing trailing fields become zero: four elements give 07:00, three give midnight. With
        // fewer than three elements the result is null.
        assertEquals(morning.withMinute(0), listOf(2024, 3, 5, 7).toLocalDateWithFull())
        assertEquals(morning.toLocalDate().atStartOfDay(), listOf(2024, 3, 5).toLocalDateWithFull())
        assertNull(listOf(2024, 3).toLocalDateWithFull())
        assertEquals("2024-03-05T07:09".parseDate(), listOf(2024, 3, 5, 7, 9).toDate())
        assertEquals(listOf(2024, 3, 5), listOf(2024, 3, 5, 7, 9).toDate().toShortList())
    }

    @Test
    fun `day counts, ages and ranges go by calendar dates`() {
        // across midnight (and the spring clock change) one calendar day, reversed negative
        val late = "2024-03-30T23:30".parseDate()
        val early = "2024-03-31T00:10".parseDate()
        // 40 minutes apart yet one day, because the count is the difference of calendar dates, not
        // of elapsed time.
        assertEquals(1, daysBetween(late, early))
        assertEquals(-1, daysBetween(early, late))
        // From the 1st at 00:00 to the 31st at 23:59 is 30, although almost 31 days elapse, since
        // only the dates count.
        assertEquals(30, daysBetween("2024-03-01T00:00".parseDate(), "2024-03-31T23:59".parseDate()))

        val birthday = "2000-03-02T12:00".parseDate()
        // One minute before the 24th birthday the age is still 23. At midnight on the birthday
        // date it is 24 although the birth time was noon, so only dates count.
        assertEquals(23, "2024-03-01T23:59".parseDate().yearsFrom(birthday))
        assertEquals(24, "2024-03-02T00:00".parseDate().yearsFrom(birthday))
        // Swapping receiver and argument still gives 24, so the age does not turn negative when
        // the order is reversed.
        assertEquals(24, birthday.yearsFrom("2024-03-02T00:00".parseDate()))

        val start = LocalDate.of(2024, 3, 5)
        val end = LocalDate.of(2024, 3, 9)
        // With inclusive = true both ends count. By default both ends are excluded, while a date
        // strictly inside, such as the 7th, is still between.
        assertTrue(start.isBetween(start, end, inclusive = true) && end.isBetween(start, end, inclusive = true))
        assertFalse(start.isBetween(start, end) || end.isBetween(start, end))
        assertTrue(LocalDate.of(2024, 3, 7).isBetween(start, end))
        assertFalse(LocalDate.of(2024, 3, 10).isBetween(start, end, inclusive = true))
    }

    @Test
    fun `durations and short dates read as written, in the device zone`() {
        // The Int is milliseconds: 90 * 60 * 1000 is 90 minutes, written 1h 30m. Hours do not roll
        // over into days, so 1565 minutes gives 26h 5m.
        assertEquals("1h 30m", (90 * 60 * 1000).toDuration())
        assertEquals("26h 5m", ((26 * 60 + 5) * 60 * 1000).toDuration())
        assertEquals("2h 30m", Duration.ofMinutes(150).toText())
        // A whole number of hours drops the minutes part.
        assertEquals("3h", Duration.ofHours(3).toText())

        // The US short form is M/d/yy without zero padding.
        assertEquals("3/5/24", morning.toShortFormat())
        assertEquals("3/5/24 7:09", morning.toShortFormat(withTime = true))
        // Within one year the start is written MM/dd without a year and the end in full. Across
        // years both ends carry their year.
        assertEquals("03/05 – 4/1/24", startToEndDateString(morning, LocalDateTime.of(2024, 4, 1, 0, 0)))
        assertEquals("12/30/23 – 1/2/24", startToEndDateString(LocalDateTime.of(2023, 12, 30, 0, 0), LocalDateTime.of(2024, 1, 2, 0, 0)))
        // A null start gives the end date alone.
        assertEquals("3/5/24", startToEndDateString(null, morning))

        // Under Locale.US the week runs Sunday to Saturday. Under sk-SK it starts on Monday,
        // matching the order of DayOfWeek.values.
        assertEquals(DayOfWeek.SUNDAY, daysOfWeekFromLocale().first())
        assertEquals(DayOfWeek.SATURDAY, daysOfWeekFromLocale().last())
        // This locale stays in effect for the rest of the test, until restore runs.
        Locale.setDefault(Locale("sk", "SK"))
        assertEquals(DayOfWeek.values().toList(), daysOfWeekFromLocale().toList())
        // Under sk-SK, toDayMonth gives day then month, each padded to two digits and followed by
        // a dot.
        assertEquals("05. 03.", morning.toDayMonth())
    }
}
