/*
 * Loads a paged list of offers for one deal URL and turns the latest OffersResponse into the
 * ordered row models that resultViews publishes. Construction starts the first load right away. If
 * that first load comes back empty, or fails for any reason other than a lost connection, the code
 * checks call-me availability instead. Each filter method changes the selections held inside the
 * stored response, then reloads from page zero using those selections. loadNextPage appends
 * further pages, and each flow reports its progress on its own LiveData.
 */
package com.pellatia.dynamiccombinations.ui.main

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.data.network.request.OffersRequest
import com.caltadex.common.data.network.response.dynamicCombinations.OffersResponse
import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.FlightFilterChipsViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightFilterHeaderViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightGraphViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightResultView
import com.pellatia.dynamiccombinations.data.models.FlightResultViewDTO
import com.pellatia.dynamiccombinations.data.models.LoadMoreButtonViewDTO
import com.pellatia.dynamiccombinations.data.network.DynamicCombinationsApiService
import com.pellatia.dynamiccombinations.ui.custom.ChipViewDTO
import com.pellatia.dynamiccombinations.ui.custom.PricedMonth
import com.pellatia.dynamiccombinations.util.monthResponseCodeToMonthYearName
import com.pellatia.dynamiccombinations.util.pricedMonthFromResponse
import timber.log.Timber

internal class DynamicCombinationsOffersViewModel(
    val context: Context,
    var dealUrl: String,
    private val ws: DynamicCombinationsApiService,
    private val commonApiService: CommonApiService,
) : CoViewModel() {

    /**
     * The last response from loadOffers, kept even when it has no results; filter selections live
     * inside it and createRequest reads them back, while loadNextPage never replaces it, so totals
     * and filters always come from the first page.
     */
    var response: OffersResponse? = null
    val loadingOffers: MutableLiveData<ApiResponse<OffersResponse>> by lazy { MutableLiveData<ApiResponse<OffersResponse>>() }
    val loadingCallMeAvailable: MutableLiveData<ApiResponse<CallMeAvailableResponse>> by lazy { MutableLiveData<ApiResponse<CallMeAvailableResponse>>() }
    val loadingNextPage: MutableLiveData<ApiResponse<OffersResponse>> by lazy { MutableLiveData<ApiResponse<OffersResponse>>() }
    val resultViews: MutableLiveData<List<FlightResultView>> by lazy { MutableLiveData<List<FlightResultView>>() }

    private var testingCallMe = false

    init {
        // Runs on construction with isInitial set, which is the only case where an empty or failed
        // load falls back to loadCallMeAvailable.
        loadOffers(isInitial = true)
    }

    /**
     * Zero-based index of the last page shown; reset on every full load and raised only by a
     * successful next-page load.
     */
    var lastLoadedPage = 0

    fun loadOffers(request: OffersRequest? = null, isInitial: Boolean = false) {
        launch {
            lastLoadedPage = 0
            loadingOffers.postValue(ApiResponse.loading())
            try {
                // A null request becomes a default OffersRequest, so the initial load sends no
                // selections.
                val apiResponse = ApiRequest.getResult { ws.postOffers(dealUrl, request ?: OffersRequest()) }
                when (apiResponse.status) {
                    ApiResponse.Status.LOADING -> loadingOffers.postValue(ApiResponse.loading())

                    ApiResponse.Status.SUCCESS -> {
                        response = apiResponse.data
                        val results = apiResponse.data?.data?.results
                        val isEmpty = results.isNullOrEmpty()
                        // A filtered reload that finds nothing does not fall back; it still builds
                        // rows, with the header showing zero results.
                        if (isInitial && isEmpty)
                            loadCallMeAvailable()
                        else {
                            updateViewsWithResponse()
                            loadingOffers.postValue(ApiResponse.success(apiResponse.data))
                        }
                    }

                    ApiResponse.Status.ERROR -> {
                        // A NoConnectionException skips the call-me fallback and is reported as an
                        // offers error.
                        if (isInitial && apiResponse.error !is NoConnectionException)
                            loadCallMeAvailable()
                        else {
                            loadingOffers.postValue(ApiResponse.error(apiResponse.error))
                        }
                    }
                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {
                Timber.e(e)
                // Any thrown exception is reported as the generic localized error, not the
                // exception itself.
                loadingOffers.postValue(ApiResponse.error(BaseApp.sharedInstance.resources.getString(R.string.common_base_error)))
            }
        }
    }

    /**
     * A success goes to loadingCallMeAvailable, but an error is posted on loadingOffers, so
     * observers see the initial load as failed.
     */
    private fun loadCallMeAvailable() {
        launch {
            try {

                val apiResponse = ApiRequest.getResult { commonApiService.getCallMeAvailable() }

                when (apiResponse.status) {
                    ApiResponse.Status.SUCCESS -> {
                        loadingCallMeAvailable.postValue(apiResponse)
                    }

                    ApiResponse.Status.ERROR -> loadingOffers.postValue(ApiResponse.error(apiResponse.error))

                    else -> {}
                }

            } catch (e: Exception) {
                Timber.e(e)
                loadingOffers.postValue(ApiResponse.error(BaseApp.sharedInstance.resources.getString(R.string.common_base_error)))
            }
        }
    }

    fun loadNextPage() {
        launch {
            loadingNextPage.postValue(ApiResponse.loading())
            showLoadingMore(true)

            try {

                val apiResponse = ApiRequest.getResult {
                    // The next page uses the current selections, so appended items match the
                    // active filters.
                    val request = createRequest()
                    // Page numbers follow lastLoadedPage: right after a full load this requests
                    // page 1.
                    request.page = lastLoadedPage + 1
                    ws.postOffers(dealUrl, request)
                }
                when (apiResponse.status) {

                    ApiResponse.Status.LOADING -> loadingNextPage.postValue(ApiResponse.loading())

                    ApiResponse.Status.SUCCESS -> {
                        // The counter rises only on success, so a failed page is asked for again
                        // with the same number.
                        lastLoadedPage++
                        updateViewsWithNextPageItems(apiResponse.data)
                        loadingNextPage.postValue(ApiResponse.success(apiResponse.data))
                    }

                    ApiResponse.Status.ERROR -> {
                        // Only failures clear the spinner here; on success the old button is
                        // dropped and maybe rebuilt.
                        showLoadingMore(false)
                        loadingNextPage.postValue(ApiResponse.error(apiResponse.error))
                    }
                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {
                Timber.e(e)
                showLoadingMore(false)
                loadingNextPage.postValue(ApiResponse.error(BaseApp.sharedInstance.resources.getString(R.string.common_base_error)))
            }
        }
    }

    private fun showLoadingMore(loadingMore: Boolean) {
        // Sets the flag on the load-more row in place and posts the mapped copy as a new list;
        // when resultViews has no value, null is posted.
        resultViews.value?.map {
            if (it is LoadMoreButtonViewDTO)
                it.loading = loadingMore
            it
        }?.toMutableList().also {
            resultViews.postValue(it)
        }
    }

    private fun updateViewsWithNextPageItems(data: OffersResponse?) {
        // Removes the old load-more row before appending, so the button stays last; nothing
        // happens when resultViews has no value.
        resultViews.value?.filter { it !is LoadMoreButtonViewDTO }?.toMutableList()?.also { result ->

            val items: List<FlightResultView> =
                data?.validItems?.map { FlightResultViewDTO.fromResponse(it, context) }
                    ?: arrayListOf()

            result.addAll(items)
            addLoadMoreButtonIfNecessary(result)
            resultViews.postValue(result)
        }
    }

    /**
     * Row order is graph at 0, filter chips at 1, results header at 2, then offers, then an
     * optional load-more button.
     */
    private fun updateViewsWithResponse() {
        val items: List<FlightResultView> =
            response?.validItems?.map { FlightResultViewDTO.fromResponse(it, context) }
                ?: arrayListOf()

        val result: MutableList<FlightResultView> = mutableListOf()
        result.addAll(items)
        result.add(0, FlightGraphViewDTO(getPricedMonths()))
        result.add(1, FlightFilterChipsViewDTO(response?.data?.filters?.tags?.map { ChipViewDTO.fromApi(it) } ?: emptyList()))
        // totalItems is both the plural quantity and the format argument, with 0 when there is no
        // response.
        result.add(
            2, FlightFilterHeaderViewDTO(
                context.resources.getQuantityString(
                    R.plurals.results,
                    response?.totalItems ?: 0,
                    response?.totalItems ?: 0
                ),
                monthResponseCodeToMonthYearName(response?.getSelectedMonthCode())
            )
        )
        addLoadMoreButtonIfNecessary(result)
        resultViews.postValue(result)
    }

    private fun addLoadMoreButtonIfNecessary(result: MutableList<FlightResultView>) {
        if (canLoadNextPage()) {
            result.add(LoadMoreButtonViewDTO(remainingItems = getNumberOfRemainingItems()))
        }
    }

    private fun getNumberOfRemainingItems(): Int {
        // Counts 25 items per page: with 60 total and lastLoadedPage 0 this gives 60 - 25 = 35,
        // and after page 1 it gives 10.
        return (response?.totalItems ?: 0) - (lastLoadedPage + 1) * 25
    }

    /**
     * With 60 total: page 0 gives 25 < 60 and page 1 gives 50 < 60, so a button is added; page 2
     * gives 75 < 60, false, so none is added.
     */
    private fun canLoadNextPage() = (lastLoadedPage + 1) * 25 < (response?.totalItems ?: 0)

    fun filterByTag(code: String, selected: Boolean) {
        // With no response, the selection does nothing, but the reload still runs with an empty
        // request.
        response?.selectTag(code, selected)
        loadWithResponseValues()
    }

    fun filterByAirport(code: String, selected: Boolean) {
        response?.selectAirport(code, selected)
        loadWithResponseValues()
    }

    fun filterByStop(code: String?, parentCode: String?, selected: Boolean) {
        response?.selectStopFilter(code, parentCode, selected)
        loadWithResponseValues()
    }

    fun filterByMonth(code: String?) {
        response?.selectMonth(code)
        loadWithResponseValues()
    }

    private fun createRequest(): OffersRequest {
        // A null response gives empty airport, stop and tag lists and a null month.
        val request = OffersRequest()
        request.airports = response?.getSelectedAirports() ?: arrayListOf()
        request.month = response?.getSelectedMonthCode()
        request.stopStays = response?.getSelectedStops() ?: arrayListOf()
        request.tags = response?.getSelectedTags() ?: arrayListOf()
        return request
    }

    private fun loadWithResponseValues() {
        // Not marked initial, so an empty or failed filtered load is reported as it is.
        loadOffers(createRequest())
    }

    /**
     * Maps the response's month filters for the graph row, or returns an empty list when they are
     * absent.
     */
    fun getPricedMonths(): List<PricedMonth> =
        response?.data?.filters?.months?.map { pricedMonthFromResponse(it) } ?: emptyList()

}
