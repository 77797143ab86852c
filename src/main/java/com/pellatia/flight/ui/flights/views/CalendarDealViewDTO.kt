/*
 * Describes one calendar deal card in the flights list, typed Calendar so it can sit among the
 * other flights list item kinds. Callers can check isValid before showing a deal. Its equals and
 * hashCode compare all ten properties, so two deals match only when every one of them matches.
 */
package com.pellatia.flight.ui.flights.views

import com.caltadex.common.domain.models.Tag
import java.io.Serializable

class CalendarDealViewDTO(var id: String? = null,
                          var imageUrl: String? = null,
                          var airlineCodes: List<String> = ArrayList(),
                          var title: String? = null,
                          var minPrice: Double? = null,
                          var tags: List<Tag> = ArrayList(),
                          var airportDeparture: AirportDTO? = null,
                          var airportDestination: AirportDTO? = null,
                          var airportDepartureBack: AirportDTO? = null,
                          var airportDestinationBack: AirportDTO? = null
)
    : FlightsFragmentView(FlightFragmentViewType.Calendar), Serializable {

    /**
     * A deal passes only with a non-empty id, departure and destination airport codes, and a
     * price. A null airport counts as a missing code, and the return-leg airports are not checked.
     */
    fun isValid(): Boolean {
        return !id.isNullOrEmpty()
                && !airportDeparture?.airportCode.isNullOrEmpty()
                && !airportDestination?.airportCode.isNullOrEmpty()
                && minPrice != null
    }

    /**
     * Airport fields use AirportDTO's equals, which that class does not override, so deals holding
     * equal but separate airport objects are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalendarDealViewDTO) return false
        if (id != other.id) return false
        if (imageUrl != other.imageUrl) return false
        if (airlineCodes != other.airlineCodes) return false
        if (title != other.title) return false
        if (minPrice != other.minPrice) return false
        if (tags != other.tags) return false
        if (airportDeparture != other.airportDeparture) return false
        if (airportDestination != other.airportDestination) return false
        if (airportDepartureBack != other.airportDepartureBack) return false
        if (airportDestinationBack != other.airportDestinationBack) return false
        return true
    }

    /**
     * Folds each field with multiplier 31, and a null field counts as 0. It covers the same fields
     * equals compares, so equal deals hash alike.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + airlineCodes.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (minPrice?.hashCode() ?: 0)
        result = 31 * result + tags.hashCode()
        result = 31 * result + (airportDeparture?.hashCode() ?: 0)
        result = 31 * result + (airportDestination?.hashCode() ?: 0)
        result = 31 * result + (airportDepartureBack?.hashCode() ?: 0)
        result = 31 * result + (airportDestinationBack?.hashCode() ?: 0)
        return result
    }
}
