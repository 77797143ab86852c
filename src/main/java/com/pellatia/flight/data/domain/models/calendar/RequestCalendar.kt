/*
 * Holds the state of one calendar-based flight search: the calendar, the chosen departure and
 * return days, the session, and the itinerary and detail returned for it. Prices are resolved in
 * layers. The detail's calculated total comes first, then the selected trips of the itinerary,
 * then calendar-day minimum prices scaled by passenger count. reset clears the selection and the
 * session while keeping the calendar.
 */
package com.pellatia.flight.data.domain.models.calendar

import android.text.SpannableString
import com.caltadex.common.domain.models.Session
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.Day
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.utils.extensions.priceExactSpannable
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.itinerary.Itinerary
import com.pellatia.flight.data.domain.models.itinerary.Segment
import org.threeten.bp.LocalDateTime
import timber.log.Timber
import java.io.Serializable
import java.util.Date

open class RequestCalendar(
    var session: Session? = null,
    var calendar: Calendar,
    var itinerary: Itinerary? = null,
    var flights: MutableList<Flight> = mutableListOf(),
    var detail: CalendarDetail? = null,
    var useOneWay: Boolean = false,
    var departureDate: Date? = null,
    var departureDay: Day? = null,
    var arrivalDate: Date? = null,
    var arrivalDay: Day? = null,
    var tripIndexThere: Int = 0,
    var tripIndexBack: Int = 0,
    var variableDays: Boolean = false,
    var isSearchingFlight: Boolean = false,
): Serializable {

    /**
     * Return trip ids are added before outbound ones, and the list is empty when there is no
     * itinerary.
     */
    fun getFlightIds(): ArrayList<Int> {
        val flightIds: ArrayList<Int> = ArrayList()
        itinerary?.tripsBack?.let { trips ->
            for (trip in trips) {
                flightIds.add(trip.id)
            }
        }
        itinerary?.tripsThere?.let { trips ->
            for (trip in trips) {
                flightIds.add(trip.id)
            }
        }
        return flightIds
    }

    /**
     * Without a session the request is never valid.
     */
    open fun isValid() = session?.isValid() ?: false

    fun getRules(): MutableList<CalendarDetail.Rule> {
        // Keeps only rules positioned as BOOKING, and gives an empty list when detail or its rules
        // are null.
        return detail?.rules?.filter { it.rulePosition == "BOOKING" }?.toMutableList() ?: mutableListOf()
    }

    fun getPassengerRules(): MutableList<CalendarDetail.Rule> {
        return detail?.rules?.filter { it.rulePosition == "PASSENGER" }?.toMutableList() ?: mutableListOf()
    }

    fun setPassengers(value: PaxTypes?) {
        calendar.paxTypes = value
    }

    fun getPassengers(): PaxTypes? {
        return calendar.paxTypes
    }

    fun getImageUrl(): String? {
        return calendar.getImageUrl()
    }

    // region Price

    fun getPricePerPerson(): Double {
        return if (itinerary != null) {
            if (Timber.treeCount() > 0) {
                Timber.i(null as Throwable?, "pricePerPerson iternary != null, totalPrice: ${getTotalPrice()} * ${calendar.paxTypes?.count ?: 0} ")
            }
            // getTotalPrice is only reached here with an itinerary present, so it never falls back
            // to this method, and the two calls stop after one step.
            getTotalPrice() / (calendar.paxTypes?.count ?: 0)
        } else if (calendar.isLowCost()) {
            (departureDay?.minPrice ?: 0.0) + (arrivalDay?.minPrice ?: 0.0)
        } else departureDay?.minPrice?.times(2) ?: arrivalDay?.minPrice?.times(2) ?: 0.0
    }

    fun getTotalPrice(): Double {
        detail?.priceCalculation?.totalPrice?.let { totalPrice ->
            return totalPrice
        }

        itinerary?.let { iternary ->
            var price = 0.0
            // An index outside its trip list is skipped and adds nothing, so a missing return leg
            // totals only the outbound price.
            if (tripIndexThere < iternary.tripsThere.size) price += iternary.tripsThere[tripIndexThere].price
            if (tripIndexBack < iternary.tripsBack.size) price += iternary.tripsBack[tripIndexBack].price
            return price
        }

        // With no passenger count the per-person price counts as one passenger.
        return getPricePerPerson().times(calendar.paxTypes?.count ?: 1)
    }

    fun getCanContinue(): Boolean {
        if (Timber.treeCount() > 0) {
            Timber.i(null as Throwable?, "canContinue isOneWay:$useOneWay departureDate:$departureDate, arrivalDate: $arrivalDate")
        }
        // A one-way search needs only a departure date, and a return search needs both dates.
        return if (useOneWay) {
            departureDate != null
        } else {
            departureDate != null && arrivalDate != null
        }
    }

    /**
     * The calendar, detail, useOneWay and the trip indexes are left unchanged.
     */
    fun reset() {
        departureDay = null
        arrivalDate = null
        departureDate = null
        arrivalDay = null
        itinerary = null
        flights = mutableListOf()
        session = null
    }

    private fun getPrice() = if (useOneWay) calendar.minPriceOneWay ?: 0.0 else calendar.minPrice ?:0.00

    fun getFormattedPrice() : SpannableString? {
        // A price of zero or less gives null. Low-cost calendars show a from price, and all others
        // show an exact price.
        return if(getPrice().compareTo(0) <= 0){ //If no price just return null
            null
        }else if(calendar.isLowCost()){
            getPrice().priceFromSpannable(currency = calendar.currency)
        }else  getPrice().priceExactSpannable(currency = calendar.currency)
    }

    // endregion

    fun segments(isThere: Boolean = true) : List<Segment> {
        if(isThere){
            return detail?.thereSegments ?: mutableListOf()
        }
        return detail?.backSegments ?: mutableListOf()
    }

    fun resetSessionStartTime() {
        // Restarts the session clock by setting its creation time to now, and does nothing without
        // a session.
        if(session != null){
            val newTime = LocalDateTime.now()
            session?.createdDt = newTime
        }
    }
}
