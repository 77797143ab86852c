/*
 * Gives each row kind a fixed int, and fromValue maps an int back to its kind.
 */
package com.pellatia.dynamiccombinations.data.models

enum class FlightResultViewType(val value: Int) {
    MonthGraphView(1),
    FilterChipView(2),
    HeaderView(3),
    ResultView(4),
    LoadMore(5);

    companion object {
        /**
         * An int outside 1 to 5 matches nothing, so first throws NoSuchElementException.
         */
        fun fromValue(value: Int) = FlightResultViewType.values().first { it.value == value }
    }
}
