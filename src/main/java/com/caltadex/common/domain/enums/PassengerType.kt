/*
 * Passenger categories, each with a code, string and plural resources, a default lower and upper
 * bound, and a flag. toString shows the localized title through the application context.
 */
package com.caltadex.common.domain.enums

import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.domain.models.calendar.PaxType

enum class PassengerType(
    var value: String,
    var title: Int,
    var plurals: Int,
    var defaultFrom: Int,
    var defaultTo: Int,
    var validateOnlyCount: Boolean
) {
    /**
     * Int.MAX_VALUE leaves Adult's upper bound open.
     */
    Adult("ADT", R.string.flights_one_adult, R.plurals.for_no_of_adults, 16, Int.MAX_VALUE, true),
    Youngster("YTH", R.string.flights_one_youngster, R.plurals.for_no_of_youngsters, 12, 15, true),
    Child("CNN", R.string.flights_one_child, R.plurals.children, 2, 11, false),
    Infant("INF", R.string.flights_one_infant, R.plurals.for_no_of_infants, 0, 1, false);


    override fun toString(): String {
        return BaseApp.applicationContext.getString(title)
    }

    /**
     * Passes the default bounds for both pairs of PaxType's range arguments.
     */
    fun toPaxType() =
        PaxType(defaultFrom, defaultTo, defaultFrom, defaultTo, this)

    companion object {
        // Matches the code, not toString; "CNN" gives Child, and an unknown code throws
        // NoSuchElementException.
        fun fromString(value: String) = values().first { it.value == value }
    }
}
