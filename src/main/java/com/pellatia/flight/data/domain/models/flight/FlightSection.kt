/*
 * Wraps one flight response for display and keeps UI state beside it: which outbound and return
 * trip is selected and whether each direction is expanded. The sub-section getters read that state
 * each time they are called, so changing the indices or flags changes what they build. Equality
 * uses the id, validity and both sub-sections, while the hash and key come from an md5 of the
 * flight's text form.
 */
package com.pellatia.flight.data.domain.models.flight

import com.caltadex.common.data.network.response.calendar.iterinary.TripResponse
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.utils.extensions.md5
import com.pellatia.flight.ui.flights.views.WidgetViewDTO
import java.io.Serializable
import java.util.Objects

class FlightSection(
    var flight: FlightResponse.Flight,
    var isOneWay: Boolean = false
) : Serializable {
    var isBackExpanded: Boolean = false
    var isThereExpanded: Boolean = false
    var selectedBackIndex: Int = 0
    var selectedThereIndex: Int = 0
    val flightId: Int? = flight.id
    var isValid: Boolean = true
    var widgets: List<WidgetViewDTO> = emptyList()
    val hasBaggage: Boolean get() = flight.hasBaggage ?: false
    /**
     * The list is indexed directly, so a non-null trip list with no element at the selected index
     * throws instead of yielding null.
     */
    val selectedBackTrip: TripResponse? get() = flight.backTrips?.get(selectedBackIndex)
    val selectedThereTrip: TripResponse? get() = flight.thereTrips?.get(selectedThereIndex)

    // First outbound carrier, plus the first other carrier found (return trip preferred over outbound).
    val carrierImages: List<String>
        get() {
            var carrier1: String? = null
            var carrier2: String? = null
            val images = mutableListOf<String>()
            flight.thereTrips?.firstOrNull()?.carrierCodes?.firstOrNull()?.also { carrier1 = it }
            flight.thereTrips?.firstOrNull()?.carrierCodes?.firstOrNull { it != carrier1 }?.also {
                carrier2 = it
            }
            // Example: outbound codes [A, B] and return codes [C] give carrier1 A, then carrier2
            // B, which is then overwritten by C, so the result is [A, C].
            flight.backTrips?.firstOrNull()?.carrierCodes?.firstOrNull { it != carrier1 }?.also {
                carrier2 = it
            }
            carrier1?.also { images.add(it) }
            carrier2?.also { images.add(it) }
            return images
        }
    val thereTripSection: FlightSubSection?
        get() = selectedThereTrip?.let {
            FlightSubSection(
                iterinary = it,
                trips = flight.thereTrips ?: emptyList(),
                selectedIndex = selectedThereIndex,
                isExpanded = isThereExpanded,
                hasBaggage = hasBaggage,
            )
        }
    val backTripSection: FlightSubSection?
        get() {
            // A one-way section never has a return sub-section, even when the flight carries
            // return trips.
            return if (isOneWay) null else selectedBackTrip?.let {
                FlightSubSection(
                    isBack = true,
                    iterinary = it,
                    trips = flight.backTrips ?: emptyList(),
                    selectedIndex = selectedBackIndex,
                    isExpanded = isBackExpanded,
                    hasBaggage = hasBaggage
                )
            }
        }

    override fun hashCode(): Int {
        // Only the flight's text feeds the hash, so selection, expansion and validity never change
        // it.
        return Objects.hash(flight.toString().md5())
    }

    val key: String
        get() = "flight_$flight".md5()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        other as FlightSection

        // A sub-section is compared only when the other side has one, and sub-section equality
        // ignores expansion and baggage.
        if (other.flightId != flightId ||
            other.isValid != isValid ||
            (other.thereTripSection != null && other.thereTripSection != thereTripSection) ||
            (other.backTripSection != null && other.backTripSection != backTripSection)
        ) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return "FlightSection[flightId=$flightId, isValid=$isValid]"
    }


    data class FlightSubSection(
        var isBack: Boolean = false,
        var isTime: Boolean = false,
        var iterinary: TripResponse,
        var trips: List<TripResponse> = emptyList(),
        var selectedIndex: Int = 0,
        var isExpanded: Boolean = false,
        var hasBaggage: Boolean = false,
    ) {

        /**
         * Expansion and baggage are left out of both hash and equality, so toggling them keeps two
         * sub-sections equal.
         */
        override fun hashCode(): Int {
            return Objects.hash(isBack, isTime, iterinary, trips, selectedIndex)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as FlightSubSection

            if (isBack != other.isBack) return false
            if (isTime != other.isTime) return false
            if (iterinary != other.iterinary) return false
            if (trips != other.trips) return false
            if (selectedIndex != other.selectedIndex) return false

            return true
        }
    }
}
