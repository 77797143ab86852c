/*
 * Numbers five calendar pages from 0 to 4; fromValue throws NoSuchElementException for any other
 * number.
 */
package com.pellatia.flight.data.domain.models.enums

enum class CalendarPage(var value: Int) {
    Passengers(0),
    Month(1),
    Day(2),
    Time(3),
    Detail(4);

    companion object {
        fun fromValue(value: Int) = values().first { it.value == value }
    }

}
