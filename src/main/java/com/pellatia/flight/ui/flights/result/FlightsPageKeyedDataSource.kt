/*
 * Serves flight search results to the androidx Paging library, keyed by item offsets. Every load
 * goes through executeQuery, which opens a session first when the request has no session token and
 * then calls searchFlights. Each page is handed to the paging callback, while network state, sort
 * options and facets are published through LiveData. The request object is shared mutable state:
 * responses write the session, filters and currency onto it. The last load is kept as a retry
 * closure until a non-empty page clears it, and invalidation cancels the searches running under
 * supervisorJob.
 */
package com.pellatia.flight.ui.flights.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.exception.NotFoundException
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.domain.Empty
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.domain.models.Session
import com.caltadex.common.utils.timber.CrashlyticsManager
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.data.domain.models.flight.FlightSection
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.ui.flights.views.WidgetViewDTO
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import timber.log.Timber

class FlightsPageKeyedDataSource(
    var request: FlightRequest,
    private val ws: FlightsApiService,
    private val scope: CoroutineScope,
) : PageKeyedDataSource<Int, FlightSection>() {

    /**
     * Re-runs the most recent load with the same params and callback. It is cleared only by a
     * successful non-empty page or when retryFailedQuery consumes it.
     */
    private var retryQuery: (() -> Any)? = null
    private var fakeWidgets = false
    /**
     * Parent of the search coroutines only, so invalidate can cancel them without cancelling
     * scope. As a supervisor, one failed child does not cancel the others.
     */
    private var supervisorJob = SupervisorJob()

    private val mutableNetworkState = MutableLiveData<ViewModelState>()
    val networkState: LiveData<ViewModelState>
        get() = mutableNetworkState

    private val mutableSorts = MutableLiveData<List<FlightResponse.Sort>>()
    val sorts: LiveData<List<FlightResponse.Sort>>
        get() = mutableSorts

    private val mutableFacets = MutableLiveData<FlightResponse.Facets>()
    val facets: LiveData<FlightResponse.Facets>
        get() = mutableFacets

    /**
     * Published at construction so observers have sort options before any response. They are
     * replaced only by the sorts of a first page that carries them.
     */
    private val defaultSorts = listOf(
        FlightResponse.Sort("PRICE", "PRICE"),
        FlightResponse.Sort("DURATION", "DURATION"),
        FlightResponse.Sort("RECOMMENDED", "RECOMMENDED")
    )

    init {
        mutableSorts.postValue(defaultSorts)
    }

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, FlightSection>) {
        Timber.d("loadInitial")
        retryQuery = { loadInitial(params, callback) }
        // The first load starts at offset 0 and hands back the requested size as the next key, so
        // with size 20 loadAfter starts at 20. A null previous key means nothing precedes it.
        executeQuery(params.requestedLoadSize, 0) { items ->
            callback.onResult(items, null, params.requestedLoadSize)
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, FlightSection>) {
        val page = params.key
        // The key is an item offset, not a page number: with key 20 and size 20, the next key is
        // 40.
        val nextPage = params.key + params.requestedLoadSize
        Timber.i("loadAfter limit: ${params.requestedLoadSize} page: $page")
        retryQuery = { loadAfter(params, callback) }
        executeQuery(params.requestedLoadSize, page) { items -> callback.onResult(items, nextPage) }
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, FlightSection>) {
        Timber.d("loadBefore")
        // No previous items to load
    }

    private fun executeQuery(limit: Int, offset: Int, callback: (items: List<FlightSection>) -> Unit) {
        Timber.d("executeQuery offset: $offset, limit: $limit")
        // Without a session token a new session has to be opened before searching
        request.session?.sessionToken.let { token ->
            if (token.isNullOrEmpty()) {
                session(limit, offset, callback)
            } else {
                searchFlights(limit, offset, callback)
            }
        }
    }

    private fun session(limit: Int, offset: Int, callback: (items: List<FlightSection>) -> Unit) {
        mutableNetworkState.postValue(Loading)
        scope.launch {
            try {
                // This local name shadows the request property, which is why the property is
                // reached through the qualified this below.
                val request = ApiRequest.getResult { ws.session() }
                when (request.status) {
                    ApiResponse.Status.SUCCESS -> request.data?.let { session ->
                        CrashlyticsManager.setTabIdentifier(session.sessionToken)
                        // Keeping the session on the shared request lets later loads skip the
                        // session call.
                        this@FlightsPageKeyedDataSource.request.session = Session.fromApi(session)

                        searchFlights(limit, offset, callback)
                    } ?: mutableNetworkState.postValue(FailedWithError(NotFoundException()))

                    ApiResponse.Status.ERROR -> {
                        Timber.i("failed error: ${request.error}")
                        // An ERROR status with a null error posts nothing.
                        request.error?.let { error -> mutableNetworkState.postValue(FailedWithError(error)) }
                    }

                    else -> null
                }
            } catch (e: Exception) {
                Timber.e("failed: ${e.localizedMessage}")

                mutableNetworkState.postValue(FailedWithError(e))
            }
        }
    }

    fun searchFlights(
        limit: Int,
        offset: Int,
        callback: (items: List<FlightSection>) -> Unit,
    ) {
        // Only the first page shows Loading, so appending pages does not put the whole list back
        // into a loading state.
        if (offset == 0)
            mutableNetworkState.postValue(Loading)

        scope.launch(getJobErrorHandler() + supervisorJob) {
            try {
                val response = ApiRequest.getResult {
                    ws.flights(
                        limit, offset,
                        request.session?.sessionToken,
                        request.asSearchRequest()!!
                    )
                }

                var flights = emptyList<FlightSection>()
                var widgets: MutableList<WidgetViewDTO> = mutableListOf()

                // Becomes false only in the SUCCESS branch, so any other status leaves the
                // callback uncalled.
                var failedToRequest = true

                when (response.status) {
                    ApiResponse.Status.SUCCESS -> {
                        response.data?.let { data ->
                            val dataWidgets = data.widgets
                            if (!dataWidgets.isNullOrEmpty()) {
                                widgets = WidgetViewDTO.fromApi(dataWidgets).toMutableList()
                            }

                            Timber.w("flights: ${data.flights?.size ?: 0}")

                            if (!data.flights.isNullOrEmpty()) {
                                // Sorts, facets and filters are taken only from the first page
                                // with sorts, so later pages cannot overwrite the filter state.
                                if(offset == 0 && !data.sorts.isNullOrEmpty()){
                                    mutableSorts.postValue(data.sorts)
                                    mutableFacets.postValue(data.facets)

                                    request.filters = data.facets?.terms
                                }

                                // A page with flights but no currency throws, the catch below
                                // reports it, and the page is never delivered.
                                request.calendar.currency = data.gaData?.fields?.currency
                                    ?: throw ApiException("Currency not available")

                                flights = data.flights?.map { offer ->
                                    FlightSection(offer, request.useOneWay)
                                } ?: emptyList()

                                retryQuery = null
                                mutableNetworkState.postValue(Success)

                                val items = flights.joinToString(" ") { item -> "#${item.flightId}" }
                                Timber.i("items: $items")
                            } else {
                                // For an empty page the callback still runs, with an empty list,
                                // because failedToRequest is cleared after this branch; the same
                                // happens for a success with no data.
                                mutableNetworkState.postValue(Empty)
                            }
                        }

                        failedToRequest = false
                    }

                    ApiResponse.Status.ERROR -> {
                        mutableNetworkState.postValue(FailedWithError(response.error!!))

                        failedToRequest = true
                    }

                    else -> {}
                }

                if (!failedToRequest) {
                    if (flights.isNotEmpty())
                        // Widgets are attached only to the first section of the page and are
                        // dropped when the page is empty.
                        flights[0].widgets = widgets

                    callback(flights)
                }

            } catch (e: Exception) {
                Timber.e(e)

                mutableNetworkState.postValue(FailedWithError(e))
            }
        }
    }

    override fun invalidate() {
        super.invalidate()
        Timber.w("invalidate")
        // This cancels in-flight searches, but not a running session request, which was launched
        // without supervisorJob.
        supervisorJob.cancelChildren()
    }

    fun refresh() {
        Timber.w("refresh invalidate")
        invalidate()
    }

    fun updateRequest(data: FlightRequest) {
        Timber.w("updateRequest")

        // The request, with its session, is replaced before invalidating, so a later load on this
        // instance uses the new data.
        request = data
        refresh()
    }

    fun retryFailedQuery() {
        val lastQuery = retryQuery
        // Clearing before invoking means a second call does nothing, while the re-run load stores
        // its own closure again.
        retryQuery = null
        lastQuery?.invoke()
    }

    private fun getJobErrorHandler() = CoroutineExceptionHandler { _, e ->
        Timber.e("An error happened: $e")

        // Exceptions that escape the try in searchFlights arrive here, wrapped as an ApiException
        // that keeps only the message.
        mutableNetworkState.postValue(FailedWithError(ApiException(e.localizedMessage)))
    }
}
