/*
 * Drives a flight calendar booking screen. It builds a RequestCalendar from the given Calendar,
 * obtains a session and loads the calendar's days. As the user picks dates, it fetches price
 * combinations and then an itinerary. Progress and results reach the UI through LiveData fields
 * posted from coroutines started with launch. Construction runs initializer, which sets request
 * and its session; getDays, loadCombinations and validate do nothing useful until request.session
 * is set. Passenger counts, trip type and trip indexes are stored in request, and each edit is
 * signalled through changed.
 */
package com.pellatia.flight.ui.calendar

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.datatype.ApiResponse.Status
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.ItineraryRequest
import com.caltadex.common.data.network.request.PassengerCount
import com.caltadex.common.data.network.response.base.ValidationError
import com.caltadex.common.data.network.response.calendar.iterinary.ItineraryResponse
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.Session
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.Day
import com.caltadex.common.domain.models.calendar.Month
import com.caltadex.common.domain.models.calendar.Prices
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.mvvm.SingleLiveEvent
import com.caltadex.common.utils.extensions.api
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.getScreenWidth
import com.caltadex.common.utils.timber.CrashlyticsManager
import com.pellatia.flight.data.domain.models.calendar.OneDay
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import com.pellatia.flight.data.domain.models.itinerary.Itinerary
import com.pellatia.flight.data.network.FlightsApiService
import java.util.Date
import kotlin.math.floor
import org.threeten.bp.LocalDate
import timber.log.Timber

/**
 * The constructor calendar is kept next to request.calendar: getDays writes day data into both,
 * and reset builds a fresh request from it.
 */
class CalendarViewModel(var calendar: Calendar, private val ws: FlightsApiService) : CoViewModel() {
    /**
     * Copied from calendar.showPrices when days load successfully and again in reset.
     */
    var showPrices: Boolean = false

    /**
     * When true, a picked day is treated as the return date: getMonth reads the back months and
     * prepareCombinations stores arrivalDay. resetDay, reset and a successful itinerary load set
     * it back to false.
     */
    var isSelectionArrival: Boolean = false

    /**
     * Filled by loadCombinations. While non-null, getMonth prefers these over
     * request.calendar.monthsThere and monthsBack. resetDay clears both lists.
     */
    var combinationsMonthThere: List<Month>? = null
    var combinationsMonthBack: List<Month>? = null

    var selectedMonth: Month? = null

    /**
     * Assigned as the first step of initializer, which the init block runs, so it is set before
     * any public method can be called.
     */
    lateinit var request: RequestCalendar

    val changed: MutableLiveData<Boolean> by lazy {
        MutableLiveData(false)
    }
    /**
     * Posted only when getDays runs with reload = true, which only reloadDays() does. Other
     * callers see results through initValues alone.
     */
    val reloadDays: SingleLiveEvent<Status> by lazy {
        SingleLiveEvent()
    }

    fun toggleTripType(oneWay: Boolean) {
        request.useOneWay = oneWay
        changed.postValue(true)
    }

    fun getAllowOneWay(): Boolean {
        return request.calendar.allowOneWay
    }

    /**
     * A stored useOneWay of true is ignored when the calendar does not allow one-way trips.
     */
    fun isOneWay(): Boolean {
        if (getAllowOneWay()) {
            return request.useOneWay
        }
        return false
    }

    /**
     * Falls back to 9 when the calendar gives no maximum; getMinPaxNum falls back to 1 in the same
     * way.
     */
    fun getMaxPaxNum(): Int {
        return request.calendar.maxPaxNum ?: 9
    }

    fun getMinPaxNum(): Int {
        return request.calendar.minPaxNum ?: 1
    }

    fun getPrices(): Prices? {
        return request.calendar.prices
    }

    fun getCanAddInfant(): Boolean {
        return request.getPassengers()?.canAddInfant ?: false
    }

    /**
     * A missing passenger object counts as 0. Example: with the default maximum of 9 and 9
     * passengers, 9 < 9 is false, so no one more can be added.
     */
    fun getCanAdd(): Boolean {
        return (request.getPassengers()?.count ?: 0) < getMaxPaxNum()
    }

    fun getCanRemove(): Boolean {
        return (request.getPassengers()?.count ?: 0) > getMinPaxNum()
    }

    /**
     * Adults may not drop to fewer than infants. With 2 adults and 2 infants this returns false;
     * with 3 adults and 2 infants it returns true. With no infants it is always true.
     */
    fun getCanRemoveAdt(): Boolean {
        if ((request.calendar.paxTypes?.infCount ?: 0) != 0) {
            return (request.calendar.paxTypes?.adt?.count ?: 0) != (request.calendar.paxTypes?.inf?.count ?: 0)
        }
        return true
    }

    /**
     * Replaces request, fetches a session and then always calls getDays, whether the session call
     * succeeded, failed or threw.
     */
    private fun initializer() {
        request = RequestCalendar(calendar = calendar)
        launch {
            try {
                ApiRequest.getResult { ws.session() }.apply {
                    when (status) {
                        Status.LOADING -> {
                            loading.postValue(Status.LOADING)
                        }
                        Status.SUCCESS -> {
                            data?.let { response ->
                                Timber.i("session: ${request.session}")
                                // Tags crash reports with the new session token before the session
                                // is stored in request.
                                CrashlyticsManager.setTabIdentifier(response.sessionToken)
                                request.session = Session.fromApi(response)
                                loading.postValue(Status.SUCCESS)
                            }
                        }
                        Status.ERROR -> {
                            Timber.i("error: $error")
                            loading.postValue(Status.ERROR)
                        }
                        else -> {}
                    }

                }
            } catch (e: Exception) {
                Timber.e(e)
                loading.postValue(Status.ERROR)
            }
            // Runs after the try/catch, so it runs even on error. It then returns early if no
            // session or token was stored.
            getDays()
        }
    }

    /**
     * Fetches the calendar's days. On success with airlines and destination present, it fills both
     * calendar and request.calendar and posts the whole request through initValues. Any other
     * outcome posts an error there. The reloadDays event mirrors the outcome only when reload is
     * true.
     */
    suspend fun getDays(reload: Boolean = false) {
        try {
            Timber.i("requestCalendar: fire")
            request.session?.let { session ->
                session.sessionToken ?: return
                if (reload) {
                    reloadDays.postValue(Status.LOADING)
                }
                ApiRequest.getResult { ws.calendarDays(calendar.calendarId) }.apply {
                    when (status) {
                        Status.LOADING -> {
                            initValues.postValue(ApiResponse.loading(true))
                        }
                        Status.SUCCESS -> {
                            data?.let { response ->
                                if (response.airlines != null && response.destination != null) {
                                    OneDay.setValuesToCalendar(response, calendar)
                                    OneDay.setValuesToCalendar(response, request.calendar)
                                    showPrices = calendar.showPrices
                                    initValues.postValue(ApiResponse.success(request))
                                    if (reload) {
                                        reloadDays.postValue(Status.SUCCESS)
                                    }
                                } else {
                                    initValues.postValue(ApiResponse.error(ApiException(null, listOf(ValidationError("empty data")))))
                                    if (reload) {
                                        reloadDays.postValue(Status.ERROR)
                                    }
                                }
                            }
                        }
                        Status.ERROR -> {
                            Timber.i("error: $error")
                            initValues.postValue(ApiResponse.error(error))
                            if (reload) {
                                reloadDays.postValue(Status.ERROR)
                            }
                        }
                        else -> {}
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            initValues.postValue(ApiResponse.error(e))
            if (reload) {
                reloadDays.postValue(Status.ERROR)
            }
        }
    }

    /**
     * Clears the current selection before refetching, so old dates and combinations do not point
     * into the new day data.
     */
    fun reloadDays() {
        resetDay()
        launch {
            getDays(true)
        }
    }

    /**
     * The screen starts on the Passengers page.
     */
    var currentSelectItemId = CalendarPage.Passengers

    /**
     * Order: showPrices and request.reset() act on the current request, then initializer replaces
     * request with a new one and fetches a new session and days.
     */
    fun reset() {
        showPrices = calendar.showPrices
        request.reset()
        isSelectionArrival = false
        initializer()
    }

    fun resetDay() {
        combinationsMonthThere = null
        combinationsMonthBack = null
        request.departureDate = null
        request.departureDay = null
        request.arrivalDate = null
        request.arrivalDay = null
        request.itinerary = null
        isSelectionArrival = false
    }

    /**
     * Returns how many items fit: rows that fit the height times 3 per row. Example: a 1080 px
     * screen, where 32.dpToPx gives 96, yields an item width of (1080 - 96) / 3 = 328. A 1000 px
     * container then gives 1000 / 328 = 3 rows, so 9 items. The Int division already truncates, so
     * floor does not change the value.
     */
    fun getMaxPosition(containerHeight: Int): Int {

        val step = 3 // items per row
        val itemWitdh = ((getScreenWidth() - 32.dpToPx) / 3) // padding #ItemSize (getScreenWidth)
        val divider = containerHeight / itemWitdh
        val height = floor(divider.toDouble())
        Timber.i("extendedAllMonths height: $containerHeight / ${height.toInt()}")

        return height.toInt() * step
    }

    /**
     * The age goes to the matching group. If paxTypes or the group is null, nothing is added, but
     * changed is still posted.
     */
    fun add(type: PassengerType, age: Int = 0) {
        when (type) {
            PassengerType.Adult -> request.calendar.paxTypes?.adt?.add(age)
            PassengerType.Youngster -> request.calendar.paxTypes?.yth?.add(age)
            PassengerType.Child -> request.calendar.paxTypes?.chd?.add(age)
            PassengerType.Infant -> request.calendar.paxTypes?.inf?.add(age)
            else -> {}
        }
        changed.postValue(true)
    }

    fun remove(type: PassengerType) {
        when (type) {
            PassengerType.Adult -> {
                // When adults equal infants, one infant is removed with the adult so infants never
                // outnumber adults. Example: 2 adults and 2 infants become 1 and 1.
                if (request.calendar.paxTypes?.adt != null && request.calendar.paxTypes?.inf != null && request.calendar.paxTypes?.adt?.count == request.calendar.paxTypes?.inf?.count)
                    request.calendar.paxTypes?.inf?.remove()
                request.calendar.paxTypes?.adt?.remove()
            }
            PassengerType.Youngster -> request.calendar.paxTypes?.yth?.remove()
            PassengerType.Child -> request.calendar.paxTypes?.chd?.remove()
            PassengerType.Infant -> request.calendar.paxTypes?.inf?.remove()
            else -> {}
        }
        changed.postValue(true)
    }

    /**
     * Setting validation
     * */
    val validation: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }

    /**
     * Posts only when a session exists; otherwise validation keeps whatever it held before.
     */
    fun validate() {
        Timber.i("validate: ${request.session}")
        request.session?.let { session ->
            validation.postValue(session.isValid())
        }
    }

    /**
     * Init for Calendar ViewModel
     * */
    val loading: MutableLiveData<Status> by lazy {
        MutableLiveData<Status>()
    }
    val loadingCombinations: MutableLiveData<Status> by lazy {
        MutableLiveData<Status>()
    }
    /**
     * Receives the raw itinerary response. On success it is posted only after any page change has
     * been posted.
     */
    val loadingItinerary: MutableLiveData<ApiResponse<ItineraryResponse>> by lazy {
        MutableLiveData()
    }
    val togglePriceContainer: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }
    /**
     * Carries a CalendarPage value (Detail or Time) chosen after the itinerary loads.
     */
    val changeScreenPage: MutableLiveData<Int> by lazy {
        MutableLiveData()
    }
    /**
     * Set to true each time combination data arrives, telling the UI to redraw days from the
     * combination months.
     */
    val dayCombinationLoading: MutableLiveData<Boolean> by lazy {
        MutableLiveData()
    }
    /**
     * On success, carries the whole request; on failure, an ApiResponse error.
     */
    val initValues: MutableLiveData<ApiResponse<RequestCalendar>> by lazy {
        MutableLiveData()
    }

    /**
     * Cleared together with the day selection by resetCalendarData.
     */
    var startDate: LocalDate? = null
    var endDate: LocalDate? = null

    // Runs after all live data holders above are set up
    init {
        initializer()
    }

    /**
     * Main logic methods
     * */
    private fun getMonth(date: LocalDate): Month? {

        // Chooses the loaded combination months for the current direction, falling back to the
        // calendar's months. Matching is on month number only, so the first month in the list with
        // that number wins.
        val months = if(isSelectionArrival) combinationsMonthBack ?: request.calendar.monthsBack else combinationsMonthThere ?: request.calendar.monthsThere
        return months?.firstOrNull { month ->
            month.month == date.monthValue
        }
    }

    /**
     * Day values are compared as strings, so day 5 of the month matches a Day whose value is "5".
     */
    fun getDayDataByDate(date: LocalDate): Day? {
        return getMonth(date)?.let { month ->
            month.days.firstOrNull() { day ->
                day.value == date.dayOfMonth.toString()
            }
        }
    }

    /**
     * If both dates are null, it only toggles the price container. One-way picks store the
     * departure day and clear the arrival day, without fetching combinations. Arrival picks store
     * the arrival day and fetch only when departureDate is null. Departure picks store the day and
     * always fetch. Both dates are written to request before any branch runs.
     */
    fun prepareCombinations(startDate: Date?, endDate: Date?, dayData: Day?) {

        if (startDate == null && endDate == null) {
            togglePriceContainer.postValue(true)
            return
        }

        request.departureDate = startDate
        request.arrivalDate = endDate

        if(request.useOneWay) {
            request.departureDate = startDate
            request.departureDay = dayData
            request.arrivalDay = null
            Timber.i("departureDay ${request.departureDay}")
        } else if (isSelectionArrival) {
            request.arrivalDay = dayData
            if (request.departureDate == null) {
                loadCombinations()
            }
        } else {
            request.departureDay = dayData
            loadCombinations()
        }

        togglePriceContainer.postValue(true)
    }

    /**
     * Requires a valid session with a token; otherwise it returns without posting any status.
     * Dates are formatted with api() inside the request lambda, so they are read when the call
     * runs.
     */
    private fun loadCombinations() {
        request.session?.let { session ->
            if (session.isValid() && session.sessionToken != null) {
                launch {
                    try {
                        loadingCombinations.postValue(Status.LOADING)
                        ApiRequest.getResult {
                            val departureDate = request.departureDate?.api()
                            val arrivalDate = request.arrivalDate?.api()
                            ws.calendarCombinations(
                                request.calendar.calendarId,
                                session.sessionToken,
                                departureDate,
                                arrivalDate
                            )
                        }.apply {
                            when (status) {
                                Status.LOADING -> {
                                    loadingCombinations.postValue(Status.LOADING)
                                }
                                Status.SUCCESS -> {
                                    // If data is null, the previous combination lists stay in
                                    // place, yet SUCCESS is still posted below.
                                    data?.let { response ->
                                        combinationsMonthThere = response.days?.monthsThere?.map { Month.fromApi(it) }?.toMutableList()
                                        combinationsMonthBack = response.days?.monthsBack?.map { Month.fromApi(it) }?.toMutableList()
                                        dayCombinationLoading.postValue(true)
                                    }

                                    loadingCombinations.postValue(Status.SUCCESS)
                                }
                                Status.ERROR -> {
                                    Timber.i("error: $error")
                                    loadingCombinations.postValue(Status.ERROR)
                                }
                                else -> {}
                            }
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                        loadingCombinations.postValue(Status.ERROR)

                    }
                }
            }
        }
    }

    /**
     * Builds the passenger count from request's passengers. Missing groups count as 0 and missing
     * ages become empty lists. Null dates and token are sent as empty strings.
     */
    fun loadItinerary() {
        launch {
            try {
                loadingItinerary.postValue(ApiResponse.loading())
                ApiRequest.getResult {
                    val calendarId = request.calendar.calendarId
                    val departureDate = request.departureDate?.api()
                    val arrivalDate = request.arrivalDate?.api()
                    val token = request.session?.sessionToken
                    val passengerCount = request.getPassengers()
                    val adult = passengerCount?.adt?.count ?: 0
                    val chd = passengerCount?.chd?.count ?: 0
                    val inf = passengerCount?.inf?.count ?: 0
                    val yth = passengerCount?.yth?.count ?: 0
                    val ytha = passengerCount?.yth?.ages ?: ArrayList()
                    val chda = passengerCount?.chd?.ages ?: ArrayList()
                    val count = PassengerCount(
                        adult, chd, inf, yth, ytha, chda
                    )
                    val itineraryRequest = ItineraryRequest(count)
                    ws.calendarItinerary(
                        calendarId, departureDate.orEmpty(), arrivalDate.orEmpty(), token.orEmpty(), itineraryRequest
                    )
                }.apply {
                    when (status) {
                        Status.LOADING -> {
                            loadingItinerary.postValue(ApiResponse.loading())
                        }
                        Status.SUCCESS -> {
                            data?.let { data ->
                                val itinerary = Itinerary.fromApi(data)
                                request.itinerary = itinerary
                                val tripsThere = itinerary.tripsThere
                                val tripsBack = itinerary.tripsBack
                                // With no trips in either direction, the response is posted and
                                // the page does not change.
                                if (tripsThere.isNullOrEmpty() && tripsBack.isNullOrEmpty()) {
                                    loadingItinerary.postValue(this)
                                } else {
                                    // At most one trip in each direction goes straight to the
                                    // detail page; otherwise the user picks a time first.
                                    if (itinerary.tripsBack.size <= 1 && itinerary.tripsThere.size <= 1) {
                                        changeScreenPage.postValue(CalendarPage.Detail.value)
                                        isSelectionArrival = false
                                    } else {
                                        changeScreenPage.postValue(CalendarPage.Time.value)
                                        isSelectionArrival = false
                                    }
                                }
                            }
                            loadingItinerary.postValue(this)
                        }
                        Status.ERROR -> {
                            loadingItinerary.postValue(this)
                        }
                        else -> {}
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
                loadingItinerary.postValue(ApiResponse.error(e))
            }
        }
    }

    /**
     * Stores the chosen trip position for the outbound (isThere) or return direction, then signals
     * changed.
     */
    fun selectedIndex(isThere: Boolean, index: Int) {
        if(isThere) {
            request.tripIndexThere = index
        } else {
            request.tripIndexBack = index
        }
        changed.postValue(true)
    }

    /**
     * Clears the stored start and end dates as well as everything resetDay clears.
     */
    fun resetCalendarData() {
        startDate = null
        endDate = null
        resetDay()
    }
}
