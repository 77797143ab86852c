/*
 * Mutable request model for a flight search: a required outbound leg, an optional return leg,
 * passenger counts, travel class, a sort and filter query, and an optional range flag. Each nested
 * class overrides toString, so printing the outer request renders the whole tree readably.
 */
package com.caltadex.common.data.network.request

import com.caltadex.common.data.network.response.flight.FlightResponse

data class FlightSearchRequest(
    var there: FlightData,
    var back: FlightData? = null,
    var passengerCount: PassengerCounts,
    var travelClass : String,
    var filterQuery: FilterQuery,
    var rangeDates: Boolean? = null
) {

    override fun toString(): String {
        // Interpolation calls each nested toString; an absent back or rangeDates prints as "null".
        return "FlightSearchRequest[\nthere: $there\n, back: $back\n, passengerCount: $passengerCount\n, travelClass: $travelClass, \nfilterQuery: $filterQuery, \nrangeDates: $rangeDates"
    }

    data class FlightData(
        var date: List<Int>,
        var from: Airport,
        var to: Airport
    ) {
        override fun toString(): String {
            return "FlightData[date: $date, from: $from, to: $to]"
        }

        data class Airport(
            var code: String,
            var type: String
        ) {
            override fun toString(): String {
                return "Airport[code: $code, type: $type]"
            }
        }
    }

    /**
     * The four counts default to null, but ythYears and chdYears have no default, so every caller
     * must pass them, even as null.
     */
    data class PassengerCounts(
        var adt: Int? = null,
        var yth: Int? = null,
        var chd: Int? = null,
        var inf: Int? = null,
        var ythYears: List<Int>?,
        var chdYears: List<Int>?
    ) {
        override fun toString(): String {
            return "PassengerCounts[adt: $adt, yth: $yth, chd: $chd, inf: $inf, ythYears: $ythYears, chdYears: $chdYears]"
        }
    }

    /**
     * filters reuses the Filter type from FlightResponse facets, so response filter objects fit
     * here without conversion.
     */
    data class FilterQuery(
        var sortBy: String,
        var filters: List<FlightResponse.Facets.Filter>?
    ) {
        override fun toString(): String {
            return "FilterQuery[sortBy: $sortBy, filteres: $filters]"
        }
    }
}
