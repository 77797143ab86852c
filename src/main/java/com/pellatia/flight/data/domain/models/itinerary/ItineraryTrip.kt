/*
 * Converts a network TripResponse into an immutable, Serializable ItineraryTrip and maps each
 * nested segment response through Segment.fromApi. The companion factory is the conversion path
 * here, and durationText derives a display string from duration each time it is read.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.TripResponse
import com.caltadex.common.utils.extensions.toDuration
import java.io.Serializable

data class ItineraryTrip(
    val id: Int = 0,
    val from: String,
    val to: String,
    val departureDateTime: List<Int> = mutableListOf(),
    val arrivalDateTime: List<Int> = mutableListOf(),
    val carrierCodes: List<String> = mutableListOf(),
    val dateOffset: Int? = null,
    val changeCodes: List<String> = mutableListOf(),
    val duration: Int? = null,
    val travelClass: String,
    val travelClasses: List<String> = mutableListOf(),
    val available: Boolean = false,
    val highlight: Boolean = false,
    val price: Double = 0.0,
    val segments: MutableList<Segment> = mutableListOf()
) : Serializable {

    /**
     * This is recomputed on every access and is null whenever duration is null, with no fallback
     * text.
     */
    val durationText: String?
        get() = duration?.toDuration()

    companion object {
        fun fromApi(
            item: TripResponse
        ): ItineraryTrip {
            // The arguments are positional, so they must follow the constructor's parameter order.
            // Swapping same-typed neighbours such as from and to would still compile but would
            // store wrong values.
            return ItineraryTrip(
                item.id,
                item.from,
                item.to,
                item.departureDateTime,
                item.arrivalDateTime,
                item.carrierCodes,
                item.dateOffset,
                item.changeCodes,
                item.duration,
                item.travelClass,
                item.travelClasses,
                item.available,
                item.highlight,
                item.price,
                item.segments.map { Segment.fromApi(it) }.toMutableList()
            )
        }
    }
}
