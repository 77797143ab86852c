/*
 * Loads detail for the trip pair selected in a RequestCalendar and reports progress through two
 * LiveData streams. Creating the view model starts the fetch at once. fetchDetail first checks the
 * session and the outbound trips, then in a coroutine picks one of four service calls, depending
 * on the search mode and whether a return trip exists. The parsed detail is written back into the
 * same request object, which is then posted on data while loading moves to Success. Other outcomes
 * post FailedWithError.
 */
package com.pellatia.flight.ui.calendar.detail

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.managers.FacebookSDKManager
import timber.log.Timber

class CalendarFlightDetailViewModel(
    private var request: RequestCalendar,
    private val ws: FlightsApiService
) : CoViewModel() {
    /**
     * Observers read progress here: Loading first, then Success or FailedWithError.
     */
    val loading: MutableLiveData<ViewModelState> by lazy { MutableLiveData<ViewModelState>() }
    /**
     * Carries the request itself once its detail field is filled, not a separate result object.
     */
    val data: MutableLiveData<RequestCalendar> by lazy { MutableLiveData<RequestCalendar>() }

    /**
     * The fetch runs in init, so the first values may be posted before any observer attaches.
     */
    init {
        Timber.i("flightDetailViewModelInit ")
        fetchDetail()
    }

    fun fetchDetail() {
    // apply makes the request's fields readable without qualification, and return@apply ends the
    // whole fetch because nothing follows the block.
    request.apply {
        loading.postValue(Loading)
        Timber.i("fetchDetail: start isSearchingFlight $isSearchingFlight")
        if (session == null) {
            Timber.i("fetchDetail: missing session $session")
            loading.postValue(FailedWithError())
            return@apply
        }
        if (itinerary?.tripsThere.isNullOrEmpty()) {
            loading.postValue(FailedWithError())
            return@apply
        }
        itinerary?.tripsThere?.also { tripsThere ->
            Timber.i("fetchDetail: tripIndexThere: $tripIndexThere trips: ${tripsThere.size}")
            // An index above the list size fails here before any network call, e.g. index 5 with 3
            // trips.
            if (tripIndexThere > tripsThere.size) {
                loading.postValue(FailedWithError())
                return@apply
            }
        }
        launch {
            try {
                val idThere = itinerary?.tripsThere?.get(tripIndexThere)?.id
                // The return trip is only used when its index lies inside the list
                val tripsBack = itinerary?.tripsBack
                // For example, tripIndexBack 0 with an empty or null back list gives null, so a
                // one-way call is chosen.
                val idBack =
                    if (tripsBack != null && tripIndexBack < tripsBack.size) tripsBack[tripIndexBack].id else null
                Timber.i("fetchDetail: idThere: $idThere idBack: $idBack sessionToken: ${session?.sessionToken}")
                val response = ApiRequest.getResult {
                    ws.run {
                        // isSearchingFlight selects flightDetail, which takes the token as
                        // nullable. The calendar calls use orEmpty, so a null token becomes an
                        // empty string.
                        if (isSearchingFlight) {
                            if (idBack != null) flightDetail(
                                calendar.calendarId,
                                idThere,
                                idBack,
                                session?.sessionToken
                            ) else flightDetail(
                                calendar.calendarId,
                                idThere,
                                identifier = session?.sessionToken
                            )
                        } else {
                            if (idBack != null) calendarDetail(
                                calendar.calendarId,
                                idThere,
                                idBack,
                                session?.sessionToken.orEmpty()
                            ) else calendarDetailOneWay(
                                calendar.calendarId, idThere, session?.sessionToken.orEmpty()
                            )
                        }
                    }
                }
                when (response.status) {
                    ApiResponse.Status.LOADING -> loading.postValue(Loading)
                    ApiResponse.Status.SUCCESS -> {
                        // A success with null data posts nothing, so loading stays at Loading.
                        response.data?.also { calendarResponse ->
                            detail = CalendarDetail.fromApi(calendarResponse)
                            Timber.i("detail isOk: ${detail?.isOk() == true}")
                            // A parsed detail that fails isOk still counts as a failure and
                            // carries the response error.
                            if (detail != null && detail!!.isOk()) {
                                data.postValue(request)
                                loading.postValue(Success)
                                // Logged only after the success values are posted.
                                FacebookSDKManager.logAddToCart(request)
                            } else {
                                loading.postValue(FailedWithError(response.error))
                            }
                        }
                    }
                    ApiResponse.Status.ERROR -> {
                        Timber.i("error: ${response.error}")
                        loading.postValue(FailedWithError(response.error))
                    }
                    else -> {
                        // do nothing
                    }
                }
            } catch (ex: Exception) {
                // Any exception from the request or from parsing ends as a failure with no error
                // attached.
                Timber.e(ex)
                loading.postValue(FailedWithError())
            }
        }
    }
    }
}
