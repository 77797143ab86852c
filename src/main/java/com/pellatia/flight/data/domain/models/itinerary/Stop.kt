/*
 * Models a stopover by its duration and whether the airport changes, mapped from a network
 * StopResponse.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.StopResponse
import com.caltadex.common.utils.extensions.toDuration
import java.io.Serializable

data class Stop(var duration: Int = 0, var airportChange: Boolean = false) : Serializable {

    val durationString: String
        get() = duration.toDuration()

    companion object {
        // A null response yields null rather than a default Stop.
        fun fromApi(item: StopResponse?) = item?.let { Stop(item.duration, item.airportChange) }
    }
}
