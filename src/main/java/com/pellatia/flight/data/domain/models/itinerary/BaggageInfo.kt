/*
 * Maps a network baggage response into a serializable domain value that keeps only the amount,
 * which defaults to zero.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.BaggageResponse
import java.io.Serializable

data class BaggageInfo(
    var amount: Int = 0,
) : Serializable {
    companion object {
        fun fromApi(item: BaggageResponse): BaggageInfo =
            BaggageInfo(amount = item.amount)
    }
}
