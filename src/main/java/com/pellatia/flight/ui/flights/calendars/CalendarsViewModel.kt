/*
 * Holds the rows of the calendar deals screen and refreshes them from the network. fetchCalendars
 * picks a request and posts placeholders or a loading state. It then runs the request on ioScope,
 * where a success stores the facets and the valid deals and rebuilds items through buildItems.
 * initialRequest is used only until facets have been received; after that the checked facet values
 * drive each fetch. Only one fetch runs at a time, tracked by fetchJob and fetchLoadingShown.
 */
package com.pellatia.flight.ui.flights.calendars

import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.CalendarRequest
import com.caltadex.common.data.network.response.calendar.list.Facets
import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter.Value
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.extensions.asSearch
import com.pellatia.flight.R
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.data.utils.extensions.toViewList
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import com.pellatia.flight.ui.flights.views.CalendarDealViewDTO
import com.pellatia.flight.ui.flights.views.CalendarsForm
import com.pellatia.flight.ui.flights.views.CalendarsHeader
import com.pellatia.flight.ui.flights.views.CalendarsShimmer
import com.pellatia.flight.ui.flights.views.FlightsFragmentView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The list of calendar deals with its filter facets. Subclasses give the request of the first
 * fetch and whether the list starts with the flight search form.
 *
 * LiveData: [shimmerState] Success when [items] was replaced without a fetch (placeholders, form
 * only); [formState] Loading/Success around a fetch that shows the loading view; [state] the state
 * of the last fetch.
 */
abstract class CalendarsViewModel(
    private val ws: FlightsApiService,
    private val preferencesManager: FlightsPreferencesManager
) : CoViewModel() {

    abstract val initialRequest: CalendarRequest
    abstract val showForm: Boolean

    /**
     * Replaced as a whole by buildItems and never edited in place here. It is not observable
     * itself; the Success posts on shimmerState and state signal that it changed.
     */
    var items: MutableList<FlightsFragmentView> = mutableListOf()

    val state: MutableLiveData<ViewModelState> by lazy { MutableLiveData<ViewModelState>() }
    val formState: MutableLiveData<ViewModelState> by lazy { MutableLiveData<ViewModelState>() }
    val shimmerState: MutableLiveData<ViewModelState> by lazy { MutableLiveData<ViewModelState>() }

    /**
     * The values of the open filter section, narrowed by [searchShownValues].
     */
    val shownValues: MutableLiveData<List<Value>> by lazy { MutableLiveData<List<Value>>() }

    /**
     * Null until a successful response carries facets. It decides between the checked-values
     * request and initialRequest, and whether the header marks the filter as active.
     */
    private var facets: Facets? = null
    /**
     * Holds only deals that pass isValid. hasData reads this, so an empty or all-invalid response
     * makes the next fetch show placeholders again.
     */
    private var calendars: List<CalendarDealViewDTO> = listOf()
    private var fetchJob: Job? = null
    /**
     * Whether the running fetch posted Loading on formState and so still owes a Success there.
     */
    private var fetchLoadingShown = false

    init {
        // Posted to the main thread, not run here: the subclass's initialRequest and showForm are
        // read once its constructor has finished.
        uiScope.launch { fetchCalendars() }
    }

    fun getFacets(): Facets? = facets

    fun hasData(): Boolean = calendars.isNotEmpty()

    fun anyFiltersSelected(): Boolean = facets?.getAnyFiltersSelected() ?: false

    /**
     * A request with the values checked in the current facets.
     */
    fun getRequestFromCurrentFacets(): CalendarRequest =
        CalendarRequest.createRequest(facets?.getSelectedOnly())

    /**
     * Loads the deals. Without an explicit [request] the checked facet values are sent (the
     * [initialRequest] before the first response), or no filters at all with [resetFilters].
     * [isRefreshing]/[forceRefresh] (pull to refresh) keep the shown list as it is; otherwise an
     * empty list is replaced by placeholders and, with [showLoading], the loading view is shown.
     * A newer call cancels a running one.
     */
    fun fetchCalendars(
        resetFilters: Boolean = false,
        showLoading: Boolean = true,
        isRefreshing: Boolean = false,
        forceRefresh: Boolean = false,
        request: CalendarRequest? = null
    ) {
        // An explicit request wins over everything. resetFilters wins over known facets.
        val calendarRequest = request ?: when {
            resetFilters -> CalendarRequest.createRequest(null)
            facets != null -> getRequestFromCurrentFacets()
            else -> initialRequest
        }
        val refreshing = isRefreshing || forceRefresh
        // A fetch that showed the loading view and is still running hands that duty to this one,
        // since cancelling it would leave formState at Loading. Example: a filter change posts
        // Loading, and a second change arrives before the response. The second fetch starts with
        // loadingShown true and posts the Success itself.
        var loadingShown = fetchJob?.isActive == true && fetchLoadingShown

        fetchJob?.cancel()
        // A refresh posts nothing here, so state goes straight from its previous value to the
        // result.
        if (!refreshing) {
            if (!hasData()) {
                // With no deals yet, the list becomes the form (if shown) plus the placeholders,
                // and the loading view is skipped even when showLoading is true.
                items = buildItems(withShimmer = true)
                shimmerState.postValue(Success)
            } else if (showLoading) {
                loadingShown = true
                formState.postValue(Loading)
            }
            state.postValue(Loading)
        }

        fetchLoadingShown = loadingShown
        // The coroutine reads the local loadingShown, not the field, so each fetch answers only
        // the Loading it inherited or posted.
        fetchJob = ioScope.launch {
            val result = ApiRequest.getResult { ws.getCalendars(calendarRequest) }
            when (result.status) {
                ApiResponse.Status.SUCCESS -> {
                    facets = result.data?.facets
                    // Null data leaves an empty list, which makes buildItems drop the header
                    // unless a filter is checked.
                    calendars = result.data?.toViewList()?.filter { it.isValid() } ?: listOf()
                    items = buildItems(withShimmer = false)
                    // Recorded only on success, so a failed fetch does not count as a fetch time.
                    preferencesManager.setDealsLastFetchTime(System.currentTimeMillis())
                    if (loadingShown) formState.postValue(Success)
                    state.postValue(Success)
                }
                ApiResponse.Status.ERROR -> {
                    // items is left as it was, so placeholders shown before the request stay until
                    // the next fetch.
                    if (loadingShown) formState.postValue(Success)
                    state.postValue(FailedWithError(result.error))
                }
                else -> Unit
            }
        }
    }

    /**
     * Shows the values whose name contains [text] (compared without case and accents); an empty
     * text shows them all.
     */
    fun searchShownValues(text: String, values: List<Value>?) {
        // A null from asSearch counts as an empty query and shows every value; null values post an
        // empty list.
        val query = text.asSearch() ?: ""
        val all = values ?: listOf()
        shownValues.postValue(
            if (query.isEmpty()) all else all.filter { it.name.asSearch()?.contains(query) == true }
        )
    }

    /**
     * Example with showForm true and two deals: form, header, deal, deal. With no deals and no
     * checked filter only the form remains. With a checked filter the header stays even over an
     * empty list.
     */
    private fun buildItems(withShimmer: Boolean): MutableList<FlightsFragmentView> {
        val list = mutableListOf<FlightsFragmentView>()
        if (showForm) list.add(CalendarsForm())
        if (withShimmer) {
            repeat(SHIMMER_ITEMS) { list.add(CalendarsShimmer()) }
        } else if (calendars.isNotEmpty() || anyFiltersSelected()) {
            val context = BaseApp.applicationContext
            list.add(
                CalendarsHeader(
                    title = context.getString(R.string.header_calendars),
                    buttonText = context.getString(R.string.flights_filters),
                    isFilterActive = anyFiltersSelected()
                )
            )
            list.addAll(calendars)
        }
        return list
    }

    companion object {
        /**
         * Number of placeholder rows shown while there are no deals.
         */
        private const val SHIMMER_ITEMS = 3
    }
}
