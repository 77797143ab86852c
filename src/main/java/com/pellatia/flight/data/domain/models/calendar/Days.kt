/*
 * Converts a calendar days network response into a serializable model holding two month lists and
 * price bounds, with each month mapped through Month.fromApi.
 */
package com.pellatia.flight.data.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.DaysSubResponse
import com.caltadex.common.domain.models.calendar.Month
import java.io.Serializable

data class Days(
    var monthsThere: List<Month>?,
    var monthsBack: List<Month>?,
    var price: Double?,
    var minPrice: Double?,
    var maxPrice: Double?
) : Serializable {
    companion object {
        /**
         * A null response yields null, and the three prices pass through unchanged, so they can
         * stay null.
         */
        fun fromApi(item: DaysSubResponse?) =
            item?.let {
                val price = item.price
                val minPrice = item.minPrice
                val maxPrice = item.maxPrice
                // A missing list becomes empty, so both month fields end up non-null even though
                // they are declared nullable.
                val monthsBack = item.monthsBack?.map { Month.fromApi(it) } ?: emptyList()
                val monthsThere = item.monthsThere?.map { Month.fromApi(it) } ?: emptyList()
                Days(
                    price = price,
                    minPrice = minPrice,
                    maxPrice = maxPrice,
                    monthsBack = monthsBack,
                    monthsThere = monthsThere
                )
            }
    }
}
