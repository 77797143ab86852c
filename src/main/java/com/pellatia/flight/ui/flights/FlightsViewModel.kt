/*
 * Holds a flight search form and keeps a FlightRequest in step with it. Most setters write the
 * same value into both formData and request, then post formData through formUpdate unless update
 * is false. Airport changes go through updateRequestAirports, which rebuilds every calendar code
 * from formData. At construction, initRequest seeds the request from the form's defaults. A
 * coroutine then loads departure airports, taking the stored defaults or else today's presets;
 * reloadDefaultAirportIfChanged repeats that load when the preferences record a change newer than
 * the last load.
 */
package com.pellatia.flight.ui.flights

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.caltadex.BaseApp
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.mvvm.SingleLiveEvent
import com.caltadex.common.utils.extensions.switchContents
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toMillis
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.FlightObjectDao
import com.pellatia.flight.data.database.dao.PresetDao
import com.pellatia.flight.data.domain.models.Airport
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.enums.FlightClass
import com.pellatia.flight.data.domain.models.enums.SearchFlightSwitch
import com.pellatia.flight.data.domain.models.enums.SearchFlightSwitch.Arrival
import com.pellatia.flight.data.domain.models.enums.SearchFlightSwitch.Departure
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType.DepartureFrom
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType.DepartureTo
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType.ReturnFrom
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType.ReturnTo
import com.pellatia.flight.data.domain.models.enums.SearchType
import com.pellatia.flight.data.domain.models.enums.SearchType.DifferentReturn
import com.pellatia.flight.data.domain.models.enums.SearchType.OneWay
import com.pellatia.flight.data.domain.models.enums.SearchType.Return
import com.pellatia.flight.data.domain.models.flight.FlightCalendar
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.data.domain.models.flight.FlightSearchHeader
import com.pellatia.flight.data.domain.models.flight.FlightSearchItem
import com.pellatia.flight.data.domain.models.flight.FlightSearchObject
import com.pellatia.flight.data.domain.models.flight.SearchFormModel
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

import timber.log.Timber

/**
 * The view model keeps the passed Context for its lifetime, while the header text in
 * updateDataSource is read through BaseApp.applicationContext instead.
 */
class FlightsViewModel(
    val context: Context,
    private val ws: FlightsApiService,
    private val preferencesManager: FlightsPreferencesManager,
    private val dao: PresetDao,
    private val flightObjectDao: FlightObjectDao
) : CoViewModel() {

    val formData = SearchFormModel()
    /**
     * Each post sends the same formData instance, so observers see the form as it is when they
     * read it, not a snapshot.
     */
    val formUpdate = SingleLiveEvent<SearchFormModel>()
    /**
     * Replaced as a whole by updateDataSource, never changed in place.
     */
    var items: List<FlightSearchObject> = listOf()

    val state: MutableLiveData<ViewModelState> by lazy {
        MutableLiveData<ViewModelState>()
    }

    var request = FlightRequest.withCalendar()

    /**
     * Marks the last load of default airports; reloadDefaultAirportIfChanged compares it with the
     * preference's last change time.
     */
    private var defaultAirportsLoadTimeStamp = System.currentTimeMillis()

    /**
     * initRequest runs first, so the request has dates, type, passengers and class before the
     * asynchronous airport load posts its own update.
     */
    init {
        initRequest()

        launch { getDefaultDepartureAirports() }
    }

    /**
     * An empty list leaves items empty with no header; three search items give four entries, the
     * header followed by copies of the three.
     */
    private fun updateDataSource(list: List<FlightSearchItem>) {
        val items = mutableListOf<FlightSearchObject>()

        if (list.isNotEmpty()) {
            items.add(FlightSearchHeader(BaseApp.applicationContext.getString(R.string.flights_top_flights)))
            items.addAll(list.map { it.copy() })
        }

        this.items = items.toList()
    }

    fun updateFormData() {
        // postValue does not need the main thread, which lets the coroutine path in
        // getDefaultDepartureAirports call this.
        formUpdate.postValue(formData)
    }

    /**
     * The list is copied into a new mutable list. A type outside the four cases changes nothing in
     * formData, yet the request is still rebuilt and an update is still posted.
     */
    fun setAirports(type: SearchFormViewType, list: List<FlightObject>, update: Boolean = true) {
        val data = list.toMutableList()

        when (type) {
            DepartureFrom -> formData.flightDepartureFrom = data
            DepartureTo -> formData.flightDepartureTo = data
            ReturnFrom -> formData.flightReturnFrom = data
            ReturnTo -> formData.flightReturnTo = data
            else -> {}
        }
        Timber.i("setAirports -> $formData")
        updateRequestAirports()
        if (update) updateFormData()
    }

    /**
     * All four lists are passed on every call, whatever the search type, so the request codes
     * always follow the current form lists.
     */
    private fun updateRequestAirports() {
        request.flightCalendar.combineCodes(formData.flightDepartureFrom, FlightCalendar.FlightPoint.Departure)
        request.flightCalendar.combineCodes(formData.flightDepartureTo, FlightCalendar.FlightPoint.Arrival)
        request.flightCalendar.combineCodes(formData.flightReturnFrom, FlightCalendar.FlightPoint.ReturnDeparture)
        request.flightCalendar.combineCodes(formData.flightReturnTo, FlightCalendar.FlightPoint.ReturnArrival)
    }

    fun removeAirport(type: SearchFormViewType, airport: FlightObject, update: Boolean = true) {
        formData.removeAirport(type, airport)
        updateRequestAirports()
        if (update) updateFormData()
    }

    /**
     * Passing null clears the date in both the request and the form; no form update is posted
     * here.
     */
    fun setDepartureDate(date: LocalDate? = null) {
        request.departureDate = date?.toDate()
        formData.departureDate = date
    }

    fun getDepartureDate() = formData.departureDate

    fun setReturnDate(date: LocalDate? = null) {
        request.arrivalDate = date?.toDate()
        formData.returnDate = date
    }

    fun getReturnDate() = formData.returnDate

    fun setPassengers(passengers: PaxTypes, update: Boolean = true) {
        request.setPassengers(passengers)
        formData.passengers = passengers
        if (update) updateFormData()
    }

    /**
     * The form's passenger set is reset to the given number of adults and then pushed into the
     * request.
     */
    fun setPassengersCount(value: Int, update: Boolean = true) {
        formData.passengers.resetToAdults(value)
        request.setPassengers(formData.passengers)
        if (update) updateFormData()
    }

    /**
     * The form's extend flag maps to the request's variableDays.
     */
    fun setExtend(isExtend: Boolean, update: Boolean = true) {
        formData.isExtend = isExtend
        request.variableDays = isExtend
        if (update) updateFormData()
    }

    /**
     * The shared steps first copy both dates and the outbound codes; the when block then settles
     * the per-type fields. For Return, useOneWay ends false and both return codes are nulled;
     * OneWay gives true with the same clearing; DifferentReturn rebuilds the return codes.
     */
    fun setSearchType(type: SearchType, update: Boolean = true) {
        formData.updateSearchType(type)
        request.useOneWay = (type == Return)
        request.departureDate = formData.departureDate?.toDate()
        request.arrivalDate = formData.returnDate?.toDate()

        request.flightCalendar.apply {
            differentReturn = (type == DifferentReturn)
            combineCodes(formData.flightDepartureFrom, FlightCalendar.FlightPoint.Departure)
            combineCodes(formData.flightDepartureTo, FlightCalendar.FlightPoint.Arrival)
        }

        when (type) {
            Return -> {
                request.flightCalendar.apply {
                    differentReturn = false
                    returnFromAirportCode = null
                    returnToAirportCode = null
                }
                request.useOneWay = false
            }
            OneWay -> {
                request.flightCalendar.apply {
                    differentReturn = false
                    returnFromAirportCode = null
                    returnToAirportCode = null
                }
                request.useOneWay = true
            }
            DifferentReturn -> {
                request.useOneWay = false
                request.flightCalendar.apply {
                    differentReturn = true
                    combineCodes(formData.flightReturnFrom, FlightCalendar.FlightPoint.ReturnDeparture)
                    combineCodes(formData.flightReturnTo, FlightCalendar.FlightPoint.ReturnArrival)
                }
            }
            else -> {}
        }

        if (update) updateFormData()
    }

    fun setFlightClass(type: FlightClass, update: Boolean = true) {
        formData.flightClass = type
        // The request stores the class only as the string from asString().
        request.travelClass = type.asString()
        if (update) updateFormData()
    }

    /**
     * The two lists swap contents in place, so formData keeps the same list objects. An update is
     * posted even for a type outside both cases.
     */
    fun switchAirports(type: SearchFlightSwitch) {
        when (type) {
            Arrival -> {
                formData.flightReturnFrom.switchContents(formData.flightReturnTo)
                updateRequestAirports()
            }
            Departure -> {
                formData.flightDepartureFrom.switchContents(formData.flightDepartureTo)
                updateRequestAirports()
            }
            else -> {}
        }
        updateFormData()
    }


    /**
     * The dates are cleared before setSearchType, so the null dates are what it copies into the
     * request. Each setter is told not to post, and one update is sent at the end.
     */
    private fun initRequest() {
        setDepartureDate(null)
        setReturnDate(null)
        setSearchType(formData.searchType, false)
        setExtend(formData.isExtend, false)
        setPassengersCount(formData.passengersCount, false)
        setFlightClass(formData.flightClass, false)
        updateFormData()
    }

    /**
     * Runs the check inside the coroutine. When a reload happens, setAirports has already posted
     * once and the form is posted again after it.
     */
    fun reloadDefaultAirportIfChanged() {
        launch {
            if (preferencesManager.defaultAirportsLastChange > defaultAirportsLoadTimeStamp) {
                getDefaultDepartureAirports()
                updateFormData()
            }
        }
    }

    // Uses the stored default airports, or else the preset airports valid for today.
    internal suspend fun getDefaultDepartureAirports() {
        val dbAirports = flightObjectDao.getDefaultAirports()
        // Taken after the read even when it returns nothing, so an empty result still counts as a
        // load.
        defaultAirportsLoadTimeStamp = System.currentTimeMillis()
        if (!dbAirports.isNullOrEmpty()) {
            setAirports(SearchFormViewType.DepartureFrom, dbAirports.map { Airport.fromDb(it) }, true)
        } else {
            // The preset window runs from local midnight today to 24 hours later, both as millis.
            // The !! throws if toMillis returns null.
            val todayStart = LocalDate.now().atStartOfDay()
            val from = todayStart.toMillis()!!
            val todayEnd = LocalDateTime.from(todayStart).plusHours(24)
            val to = todayEnd.toMillis()!!

            // update keeps its default of true here, matching the stored-defaults branch, so
            // either path posts the form.
            setAirports(SearchFormViewType.DepartureFrom, dao.findDefaultDepartureAirports(from, to).map { Airport.fromDb(it) })
        }

    }

    /**
     * With a different return, all four airport lists must be non-empty; otherwise only the two
     * outbound lists are checked.
     */
    fun shouldShowFullForm(): Boolean {
        return if (request.flightCalendar.differentReturn) {
            formData.flightDepartureFrom.isNotEmpty() &&
                    formData.flightReturnFrom.isNotEmpty() &&
                    formData.flightReturnTo.isNotEmpty() &&
                    formData.flightDepartureTo.isNotEmpty()
        } else {
            formData.flightDepartureTo.isNotEmpty() &&
                    formData.flightDepartureFrom.isNotEmpty()
        }
    }

}
