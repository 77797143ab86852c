/*
 * Converts a SegmentResponse into a mutable, Serializable Segment for one flight leg, passing
 * nested parts to the fromApi factories of Destination, BaggageInfo, CarrierCode and Stop. Missing
 * numeric fields become 0, while absent endpoints and carriers stay null. A nested Position enum
 * maps integer values through its companion lookup.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.SegmentResponse
import com.caltadex.common.utils.extensions.toDuration
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import java.io.Serializable

class Segment(
    var from: Destination?,
    var to: Destination?,
    var departureDateTime: List<Int> = mutableListOf(),
    var arrivalDateTime: List<Int> = mutableListOf(),
    var cabinBaggage: MutableList<BaggageInfo> = mutableListOf(),
    var checkedBaggage: MutableList<BaggageInfo> = mutableListOf(),
    var operatingCarrier: CarrierCode?,
    var marketingCarrier: CarrierCode?,
    var aircraft: String?,
    var duration: Int = 0,
    var flightNumber: String?,
    var travelClass: String?,
    var techStops: List<String> = mutableListOf(),
    var equipmentStatus: String?,
    var ticketPos: Int = 0,
    var timeChanged: Boolean = false,
    var planeChange: Boolean = false,
    var stop: Stop? = null
) : Serializable {

    /**
     * Unlike ItineraryTrip.durationText, this is never null, because duration is a non-null Int
     * that defaults to 0.
     */
    val durationText: String
        get() = duration.toDuration()

    companion object {
        fun fromApi(
            item: SegmentResponse
        ): Segment {
            // The arguments are positional and must match the constructor order. A null duration
            // or ticketPos becomes 0, so afterwards a real zero cannot be told apart from a
            // missing value.
            return Segment(
                item.from?.let { Destination.fromApi(it) },
                item.to?.let { Destination.fromApi(it) },
                item.departureDateTime,
                item.arrivalDateTime,
                item.cabinBaggage.map { BaggageInfo.fromApi(it) }.toMutableList(),
                item.checkedBaggage.map { BaggageInfo.fromApi(it) }.toMutableList(),
                item.operatingCarrier?.let { CarrierCode.fromApi(it) },
                item.marketingCarrier?.let { CarrierCode.fromApi(it) },
                item.aircraft,
                item.duration ?: 0,
                item.flightNumber,
                item.travelClass,
                item.techStops,
                item.equipmentStatus,
                item.ticketPos ?: 0,
                item.timeChanged,
                item.planeChange,
                Stop.fromApi(item.stop)
            )
        }
    }

    enum class Position(var value: Int) {
        Begin(0),
        Middle(1),
        End(2);

        companion object {
            /**
             * Returns the first CalendarPage whose value equals the argument. first throws
             * NoSuchElementException when nothing matches, so callers must pass a value that an
             * entry actually holds.
             */
            fun fromValue(value: Int): CalendarPage {
                return CalendarPage.values().first { it.value == value }
            }
        }
    }
}
