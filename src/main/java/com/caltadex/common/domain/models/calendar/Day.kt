/*
 * Holds one calendar day's value, date, lowest price, count and availability, built from a network
 * DayResponse, and is Serializable.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.DayResponse

import java.io.Serializable

data class Day (
    var value: String?,
    var date: String?,
    var minPrice: Double = 0.0,
    var count: Int? = 0,
    var available: Boolean?
): Serializable {
    companion object {
        /**
         * Copies each response field across; a null minPrice becomes 0.0, while count and
         * available keep any null from the response.
         */
        fun fromApi(item: DayResponse): Day {
            return Day(
                item.value,
                item.date,
                item.minPrice ?: 0.0,
                item.count,
                item.available
            )
        }
    }
}
