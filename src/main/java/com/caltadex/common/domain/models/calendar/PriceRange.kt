/*
 * Describes a serializable price band with a count, and maps it from the network response, where
 * null fields become zero.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.PriceRangeResponse
import java.io.Serializable
import kotlin.math.roundToLong

data class PriceRange(
    val count: Int = 0,
    val from: Double? = 0.0,
    val to: Double? = 0.0
) : Serializable {

    /**
     * Values are rounded to tenths, then divided by 10 as integers, so from 10.0 to 20.0 accepts
     * 20.94 (209/10=20) but rejects 20.96 (210/10=21); a null bound gives false.
     */
    fun isInRange(price: Double): Boolean {
        return to != null && from != null &&
                (price * 10).roundToLong() / 10 in
                (from * 10).roundToLong() / 10..
                (to * 10).roundToLong() / 10
    }

    companion object {
        fun fromApi(item: PriceRangeResponse): PriceRange =
            PriceRange(item.count ?: 0, item.from ?: 0.0, item.to ?: 0.0)
    }
}
