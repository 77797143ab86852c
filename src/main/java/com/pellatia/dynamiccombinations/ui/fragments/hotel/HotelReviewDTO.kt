/*
 * Holds one review in display form. fromApi copies name and text, halves the numeric index into
 * rating, and turns the created value into a month-year label.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel

import com.caltadex.common.data.network.response.hotels.HotelReviewResponse
import com.caltadex.common.utils.extensions.getMonthYearName
import com.caltadex.common.utils.extensions.toDate

import java.io.Serializable

data class HotelReviewDTO(
    val author: String? = null,
    val rating: Double? = null,
    val postedDate: String? = null,
    val text: String? = null
) : Serializable {
    companion object {
        fun fromApi(response: HotelReviewResponse) = HotelReviewDTO(
            author = response.name,
            rating = response.index?.let { it / 2.0 },
            postedDate = response.created?.toDate()?.getMonthYearName(),
            text = response.text
        )
    }
}
