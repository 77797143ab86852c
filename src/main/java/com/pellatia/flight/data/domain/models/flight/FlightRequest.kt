/*
 * Builds the flight search network request from the dates, airports and passenger choices held by
 * the RequestCalendar base, plus this class's travel class, sort order and facet filters. The
 * companion makes a ready-to-search request for a yearly calendar. asSearchRequest turns the state
 * into a FlightSearchRequest, or returns null while a needed date or airport is missing.
 * updateRequestWithFilters changes which facet value is marked checked, and asSearchRequest then
 * sends that state through the filter query.
 */
package com.pellatia.flight.data.domain.models.flight

import com.caltadex.common.data.network.request.FlightSearchRequest
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.domain.models.Session
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.Day
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.utils.extensions.toShortList
import com.pellatia.flight.data.domain.models.calendar.Flight
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.itinerary.Itinerary
import com.pellatia.flight.ui.flights.views.WidgetViewDTO
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import timber.log.Timber
import java.time.LocalDateTime
import java.util.Date

class FlightRequest (
    session: Session? = null,
    calendar: FlightCalendar,
    itinerary: Itinerary? = null,
    flights: MutableList<Flight> = mutableListOf(),
    detail: CalendarDetail? = null,
    useOneWay : Boolean = false,
    departureDate : Date? = null,
    departureDay: Day? = null,
    arrivalDate : Date? = null,
    arrivalDay: Day? = null,
    tripIndexThere : Int = 0,
    tripIndexBack: Int = 0,
    variableDays: Boolean = false,
    isSearchingFlight: Boolean = false
): RequestCalendar(session, calendar, itinerary, flights,detail,useOneWay,departureDate,departureDay,arrivalDate,arrivalDay,tripIndexThere,tripIndexBack,variableDays,isSearchingFlight = isSearchingFlight) {

    /**
     * Sent unchanged as travelClass in every request built by asSearchRequest.
     */
    var travelClass: String = "ECONOMY"
    var sortBy: String = "RECOMMENDED"
    /**
     * Stays null until assigned; while null, updateRequestWithFilters does nothing and the filter
     * query carries null filters.
     */
    var filters: List<FlightResponse.Facets.Filter>? = null

    companion object {
        /**
         * Uses default passenger types; variableDays set to true later becomes rangeDates = true
         * in asSearchRequest.
         */
        fun withCalendar() : FlightRequest {
            var calendar = FlightCalendar.initForYear()
            calendar.paxTypes = PaxTypes.getDefault()
            return FlightRequest(calendar = calendar, variableDays = true, isSearchingFlight = true)
        }
    }

    // Deep copy through a JSON round trip
    fun clone(): FlightRequest? {
        // Date fields go through the RFC 3339 adapter, and Kotlin classes are read by reflection;
        // the result is null if parsing yields null.
        val moshi = Moshi.Builder()
            .add(Date::class.java, Rfc3339DateJsonAdapter())
            .add(KotlinJsonAdapterFactory()).build()

        val stringType = Types.newParameterizedType(FlightRequest::class.java, LocalDateTime::class.java, FlightCalendar::class.java, Calendar::class.java)
        val adapter = moshi.adapter<FlightRequest>(stringType)
        val clone = adapter.toJson(this)
        val fromJson = adapter.fromJson(clone)
        return fromJson

    }

    /**
     * Fails with ClassCastException if calendar holds a Calendar that is not a FlightCalendar.
     */
    val flightCalendar: FlightCalendar
        get() = calendar as FlightCalendar

    override fun isValid(): Boolean {
        return true
    }

    /**
     * Pairs the current sortBy with filters and logs them only when a Timber tree is planted.
     */
    private fun buildFilterQuery() : FlightSearchRequest.FilterQuery {
        if (Timber.treeCount() > 0) {
            Timber.d(null as Throwable?, "buildFilterQuery: " + FlightSearchRequest.FilterQuery(sortBy, filters))
        }
        return FlightSearchRequest.FilterQuery(sortBy, filters)
    }

    /**
     * Returns null when departureDate or either outbound airport code is missing, and for round
     * trips also when arrivalDate is missing.
     */
    fun asSearchRequest() : FlightSearchRequest? {

        val calendar = calendar as FlightCalendar
        val outboundDate = departureDate
        val fromCode = calendar.fromAirportCode
        val toCode = calendar.toAirportCode

        if (outboundDate == null || fromCode == null || toCode == null)
            return null

        var inbound : FlightSearchRequest.FlightData? = null

        val originData = FlightSearchRequest.FlightData(date = outboundDate.toShortList(),
            from = FlightSearchRequest.FlightData.Airport(fromCode, calendar.fromType),
            to = FlightSearchRequest.FlightData.Airport(toCode, calendar.toType)
        )

        // One-way requests leave back as null and never look at arrivalDate.
        if (!useOneWay) {
            val returnDate = arrivalDate ?: return null
            // A separate return route needs both return airport codes, otherwise the whole request
            // is null.
            if (calendar.differentReturn) {
                val fromCode = calendar.returnFromAirportCode
                val toCode = calendar.returnToAirportCode ?: return null
                if (fromCode == null)
                    return null
                inbound = FlightSearchRequest.FlightData(
                    date = returnDate.toShortList(),
                    from = FlightSearchRequest.FlightData.Airport(fromCode, calendar.returnType),
                    to = FlightSearchRequest.FlightData.Airport(toCode, calendar.returnType),
                )

            } else {
                // Reverses the outbound leg: an A to B trip searches B to A on arrivalDate, with
                // each code keeping its own airport type.
                inbound = FlightSearchRequest.FlightData(
                    date = returnDate.toShortList(),
                    from = FlightSearchRequest.FlightData.Airport(toCode, calendar.toType),
                    to = FlightSearchRequest.FlightData.Airport(fromCode, calendar.fromType),
                )
            }
        }

        // getPassengers()!! throws if no passengers are set; rangeDates follows variableDays.
        return FlightSearchRequest(
            there = originData,
            back = inbound,
            passengerCount = PaxTypes.toCounts(getPassengers()!!),
            travelClass = travelClass,
            filterQuery = buildFilterQuery(),
            rangeDates = variableDays)
    }

    /**
     * Leaves at most one value checked across all facets; if no facet named filterFacet has a
     * value with that code, every value ends up unchecked.
     */
    fun updateRequestWithFilters(filter : WidgetViewDTO.Filter) {

        // unselect all values before checking the chosen one
        filters?.forEach {
            it.values.forEach { it.checked = false }
        }

        filters?.firstOrNull { it.name == filter.filterFacet}
            ?.values?.firstOrNull { it.code == filter.code }
            ?.let {
                it.checked = true
            }
    }
}
