/*
 * Domain model for named price ranges, built from a network response, that maps a price to a
 * foreground or background color according to which range holds it.
 */
package com.caltadex.common.domain.models.calendar

import android.content.Context
import androidx.core.content.ContextCompat
import com.caltadex.common.R
import com.caltadex.common.data.network.response.calendar.days.PricesResponse
import java.io.Serializable

data class Prices(
    var name: String?,
    var intervalList: List<PriceRange>?,
) : Serializable {

    companion object {
        /**
         * Returns null for a null response; otherwise each interval is converted in order, and
         * that order matters because color picks by index.
         */
        fun fromApi(item: PricesResponse?): Prices? = item?.let { it: PricesResponse ->
            Prices(name = it.name, intervalList = it.intervalList.map { PriceRange.fromApi(it) })
        }
    }

    // Index of the first range containing the price, or -1 if none matches
    private fun interval(price: kotlin.Double): Int =
        intervalList?.indexOfFirst { it.isInRange(price) } ?: -1

    /**
     * Only ranges at index 0 and 2 get their own colors; index 1, no match (-1) or any later index
     * falls to defaultColor, which is used as a color resource id, or else to the neutral pair.
     */
    fun color(
        price: kotlin.Double,
        foreground: kotlin.Boolean = true,
        defaultColor: kotlin.Int? = null,
        context: Context
    ): kotlin.Int = ContextCompat.getColor(
        context, when (interval(price)) {
            0 -> if (foreground) R.color.positiveForeground else R.color.calendarPositiveBackground
            2 -> if (foreground) R.color.calendarNegativeForeground else R.color.calendarNegativeBackground
            else -> defaultColor ?: if (foreground) R.color.calendarNeutralForeground else R.color.calendarNeutralBackground
        }
    )

}
