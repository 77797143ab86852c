/*
 * Extends the common Calendar with a type for each search point and the codes of the return leg.
 * combineCodes is what writes them: it is called once per point with the chosen places and sets
 * both the code and its type. The departure and arrival codes are inherited from Calendar, while
 * the return codes are this class's own. initForYear builds the starting instance, whose
 * twelve-month window is written as year-month strings.
 */
package com.pellatia.flight.data.domain.models.flight

import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.utils.Constants
import com.pellatia.flight.data.domain.models.FlightObject
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

/**
 * The calendar of a flight search from the search form: the outbound airports, the return airports
 * when they differ, and the type of each place that the search request sends along with the codes.
 */
class FlightCalendar(
    calendarId: String,
    monthFrom: String? = null,
    monthTo: String? = null,
    var fromType: String = Constants.Flights.searchArgAirport,
    var toType: String = Constants.Flights.searchArgAirport,
    var returnType: String = Constants.Flights.searchArgAirport,
    var returnFromAirportCode: String? = null,
    var returnToAirportCode: String? = null,
    var differentReturn: Boolean = false
) : Calendar(calendarId = calendarId, monthFrom = monthFrom, monthTo = monthTo) {

    enum class FlightPoint {
        Departure, Arrival, ReturnDeparture, ReturnArrival
    }

    /**
     * Joins the codes of the chosen places into one comma-separated code for the given point (null
     * when nothing is chosen) and sets the type sent with it: a single city, a single airport, or
     * several places.
     */
    fun combineCodes(list: List<FlightObject>, point: FlightPoint) {
        // Example: places with codes PRG and VIE give "PRG,VIE". An empty list clears the code to
        // null.
        val code = if (list.isEmpty()) null else list.joinToString(",") { it.code }
        // The order of the branches matters. More than one place is always multi-city, even when
        // every place is a city. A single city gets the city type. A single airport and an empty
        // list both get the airport type.
        val type = when {
            list.size > 1 -> Constants.Flights.searchArgMultiCity
            list.firstOrNull()?.isCity == true -> Constants.Flights.searchArgCity
            else -> Constants.Flights.searchArgAirport
        }
        when (point) {
            FlightPoint.Departure -> {
                fromAirportCode = code
                fromType = type
            }
            FlightPoint.Arrival -> {
                toAirportCode = code
                toType = type
            }
            // Both return points write the one returnType, so whichever of the two is combined
            // last decides it.
            FlightPoint.ReturnDeparture -> {
                returnFromAirportCode = code
                returnType = type
            }
            FlightPoint.ReturnArrival -> {
                returnToAirportCode = code
                returnType = type
            }
        }
    }

    companion object {
        /**
         * The pattern gives a four-digit year, a dash and a two-digit month, the form monthFrom
         * and monthTo are built in here.
         */
        private val monthFormat = DateTimeFormatter.ofPattern("yyyy-MM")

        /**
         * An empty search calendar spanning the twelve months from the current one.
         */
        fun initForYear(): FlightCalendar {
            // monthTo is eleven months after the current month, so the window covers twelve months
            // counting both ends.
            val now = YearMonth.now()
            return FlightCalendar(
                calendarId = "",
                monthFrom = now.format(monthFormat),
                monthTo = now.plusMonths(11).format(monthFormat)
            )
        }
    }
}
