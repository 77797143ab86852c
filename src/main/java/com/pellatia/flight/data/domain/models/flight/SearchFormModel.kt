/*
 * Holds the state of a flight search form: four airport lists (departure from/to, return from/to),
 * dates, cabin class and passengers, and it is Serializable so it can be stored or passed whole.
 * Callers pick one airport list through a SearchFormViewType, either to read it or to remove an
 * airport from it. updateSearchType switches the trip kind and clears the return date for one-way
 * trips. getSearchTitle picks a title resource from the search type and passes a shared "more"
 * flag into each list's getTitleString call.
 */
package com.pellatia.flight.data.domain.models.flight

import android.content.Context

import com.caltadex.common.domain.models.calendar.PaxTypes
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.getTitleString
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.enums.FlightClass
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType
import com.pellatia.flight.data.domain.models.enums.SearchType

import java.io.Serializable

import org.threeten.bp.LocalDate

data class SearchFormModel(
    var searchType: SearchType = SearchType.Return,
    var flightDepartureFrom: MutableList<FlightObject> = mutableListOf(),
    var flightDepartureTo: MutableList<FlightObject> = mutableListOf(),
    var flightReturnFrom: MutableList<FlightObject> = mutableListOf(),
    var flightReturnTo: MutableList<FlightObject> = mutableListOf(),
    var departureDate: LocalDate? = null,
    var returnDate: LocalDate? = null,
    var isExtend: Boolean = false,
    var flightClass: FlightClass = FlightClass.Economy,
    var passengers: PaxTypes = PaxTypes.getDefault()
) : Serializable {

    val passengersCount: Int
        get() = passengers.count

    /**
     * Builds a fresh list on each read, in the order departure-from, departure-to, return-from,
     * return-to; duplicates are kept, and adding to or removing from the result leaves the model's
     * lists unchanged.
     */
    val allAirports: MutableList<FlightObject>
        get() {
            val list = mutableListOf<FlightObject>()
            list.addAll(flightDepartureFrom)
            list.addAll(flightDepartureTo)
            list.addAll(flightReturnFrom)
            list.addAll(flightReturnTo)
            return list
        }

    /**
     * remove drops only the first equal element, so a duplicated airport needs one call per copy;
     * view types without a list are ignored.
     */
    fun removeAirport(type: SearchFormViewType, airport: FlightObject) {
        when (type) {
            SearchFormViewType.DepartureFrom -> if (flightDepartureFrom.contains(airport)) {
                flightDepartureFrom.remove(airport)
            }
            SearchFormViewType.DepartureTo -> if (flightDepartureTo.contains(airport)) {
                flightDepartureTo.remove(airport)
            }
            SearchFormViewType.ReturnFrom -> if (flightReturnFrom.contains(airport)) {
                flightReturnFrom.remove(airport)
            }
            SearchFormViewType.ReturnTo -> if (flightReturnTo.contains(airport)) {
                flightReturnTo.remove(airport)
            }
            else -> {}
        }
    }

    /**
     * Returns the model's own list, so later edits show through; other view types get a new empty
     * list each call.
     */
    fun airports(type: SearchFormViewType): List<FlightObject> = when (type) {
        SearchFormViewType.DepartureFrom -> flightDepartureFrom
        SearchFormViewType.DepartureTo -> flightDepartureTo
        SearchFormViewType.ReturnFrom -> flightReturnFrom
        SearchFormViewType.ReturnTo -> flightReturnTo
        else -> arrayListOf()
    }

    /**
     * Counts airports in the list of the view type that getOther returns, or gives 0 when getOther
     * returns null.
     */
    fun numberOfOther(type: SearchFormViewType): Int = type.getOther()?.let {
        airports(it).size
    } ?: 0

    fun updateSearchType(
        type: SearchType
    ) {
        when (type) {
            // Only one-way clears returnDate; every other type leaves both dates as they are and
            // changes only searchType.
            SearchType.OneWay -> {
                returnDate = null
            }
            SearchType.DifferentReturn -> {
                R.id.other
            }
            else -> {
                R.id.backWay
            }
        }
        searchType = type
    }

    /**
     * The return lists are printed under the labels flightArrivalFrom and flightArrivalTo.
     */
    override fun toString() = "SearchFormModel["
            .plus("searchType=$searchType,")
            .plus("flightDepartureFrom=$flightDepartureFrom,")
            .plus("flightDepartureTo=$flightDepartureTo,")
            .plus("flightArrivalFrom=$flightReturnFrom,")
            .plus("flightArrivalTo=$flightReturnTo,")
            .plus("departureDate=$departureDate,")
            .plus("returnDate=$returnDate,")
            .plus("isExtend=$isExtend,")
            .plus("flightClass=$flightClass,")
            .plus("passengers=$passengers]")

    fun getSearchTitle(context: Context): String {
        // The flag starts true when there is more than one departure origin or destination, or
        // when the trip is different-return.
        var more = (flightDepartureFrom.size > 1 || flightDepartureTo.size > 1
                || searchType == SearchType.DifferentReturn)
        allAirports.forEach {
            // Any airport title over 20 characters also sets the flag; for example, a 21-character
            // title does, but a 20-character one does not.
            if (it.title.length > 20) {
                more = true
            }
        }
        // The when has no else branch, so each SearchType value needs its own branch here.
        return when (searchType) {
            SearchType.Return -> {
                context.getString(
                    R.string.calendar_toolbar_return_title,
                    flightDepartureFrom.getTitleString(more),
                    flightDepartureTo.getTitleString(more)
                )
            }
            SearchType.OneWay -> {
                context.getString(
                    R.string.calendar_toolbar_title,
                    flightDepartureFrom.getTitleString(more),
                    flightDepartureTo.getTitleString(more)
                )
            }
            SearchType.DifferentReturn -> {
                // List equality compares elements pairwise in order, so the same airports in a
                // different order still give the four-part title.
                if (flightDepartureTo != flightReturnFrom) {
                    context.getString(
                        R.string.calendar_toolbar_multi_title,
                        flightDepartureFrom.getTitleString(more),
                        flightDepartureTo.getTitleString(more),
                        flightReturnFrom.getTitleString(more),
                        flightReturnTo.getTitleString(more)
                    )
                } else {
                    // When the departure destination list equals the return origin list, that
                    // shared stop is shown once, and only the departure origin, the departure
                    // destination and the return destination are passed.
                    context.getString(
                        R.string.calendar_toolbar_multiple_title,
                        flightDepartureFrom.getTitleString(more),
                        flightDepartureTo.getTitleString(more),
                        flightReturnTo.getTitleString(more)
                    )
                }
            }
        }
    }

}
