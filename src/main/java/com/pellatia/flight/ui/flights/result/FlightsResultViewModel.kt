/*
 * Exposes a paged list of flight sections for one FlightRequest, plus its sorts, facets and
 * network state, all switch-mapped from the current source of a FlightsDataSourceFactory. Filter
 * editing works on shared mutable objects. currentFilter and updateFilter hold a filter's state
 * before and during an edit, updateRequestWithFilters toggles values, and fetchFilterValues posts
 * the flattened rows. shouldUpdateRequest copies the edits into request.filters. reloadFilters
 * loads the latest facets into the request and recounts selections, and fetchWithRequest and
 * resetFilters hand the request back to the factory.
 */
package com.pellatia.flight.ui.flights.result

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.caltadex.common.data.network.response.flight.FlightResponse.Facets
import com.caltadex.common.data.network.response.flight.FlightResponse.Sort
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.mvvm.SingleLiveEvent
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.data.domain.models.flight.FlightSection
import com.pellatia.flight.data.network.FlightsApiService

import timber.log.Timber

class FlightsResultViewModel(
    val request: FlightRequest,
    val ws: FlightsApiService
) : CoViewModel() {

    val filterItems: MutableLiveData<List<Facets.Filter>> by lazy {
        MutableLiveData<List<Facets.Filter>>()
    }
    val selectedFiltersCount: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    val selectedFilterSectionsCount: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }
    private val subItems = MutableLiveData<List<Facets.Filter.Value>>()

    private var currentFilter: Facets.Filter? = null
    private var updateFilter: Facets.Filter? = null


    /**
     * Single-shot event carrying a section's index in the current snapshot and the section itself,
     * set by invalidateFlight.
     */
    private val invalidateState = SingleLiveEvent<Pair<Int, FlightSection>>()
    /**
     * Declared before the init block, which reads it, so it already exists when sections, sorts
     * and facets are built.
     */
    private var flightSectionDataSource: FlightsDataSourceFactory =
        FlightsDataSourceFactory(request, ws, ioScope)
    var sections: LiveData<PagedList<FlightSection>>
    val sorts: LiveData<List<Sort>>
    val facets: LiveData<Facets>

    fun getSubItems(): MutableLiveData<List<Facets.Filter.Value>> {
        return subItems
    }

    fun getCurrentFilter(): Facets.Filter? {
        return currentFilter
    }

    fun setCurrentFilter(currentFilter: Facets.Filter?) {
        this.currentFilter = currentFilter
    }

    fun getUpdateFilter(): Facets.Filter? {
        return updateFilter
    }

    fun setUpdateFilter(updateFilter: Facets.Filter?) {
        this.updateFilter = updateFilter
    }

    fun getInvalidateState(): SingleLiveEvent<Pair<Int, FlightSection>> {
        return invalidateState
    }

    /**
     * Pages of 20 with placeholders; more loading starts once access comes within 40 items of the
     * loaded edge.
     */
    private fun pagedListConfig(): PagedList.Config {
        return PagedList.Config.Builder()
            .setInitialLoadSizeHint(20)
            .setEnablePlaceholders(true)
            .setPageSize(20)
            .setPrefetchDistance(40)
            .build()
    }

    /**
     * Each call builds a new switchMap LiveData, so an observer should keep the instance it got.
     */
    fun getNetworkState(): LiveData<ViewModelState> {
        return Transformations.switchMap(flightSectionDataSource.source) { it.networkState }
    }

    /**
     * Keeps terms whose journeyDirection is null, empty or "THERE", that have more than one value,
     * that have more than one enabled value or at least one selection, and that are not in
     * ignoredFilters. Filters with allSelectedCount 2, 0 and 3 give selectedCount 5 and
     * selectedSections 2. A null facets posts an empty list and two zeros.
     */
    private fun countSelectedFilters(facetsResult: Facets?) {
        val filterList = mutableListOf<Facets.Filter>()
        var selectedCount = 0
        var selectedSections = 0
        facetsResult?.terms?.let { terms ->
            val filters = terms.filterNot { it.journeyDirection?.isEmpty() == false && it.journeyDirection != "THERE" }
                .filterNot { it.values.size <= 1 }
                .filterNot { it.enabledCount <= 1 && it.selectedCount <= 0 }
                .filter { !Constants.Flights.ignoredFilters.contains(it.name) }
            filters.forEach { filter ->
                val backFilterName = Constants.Flights.backFilterPairs[filter.name]
                if (backFilterName != null) {
                    // The paired filter is searched in the unfiltered terms, so it is found even
                    // when the direction check dropped it.
                    val backFilter = terms.find { it.name == backFilterName }
                    filter.selectedBackCount = backFilter?.selectedCount ?: 0
                }

                filter.allSelectedCount.let {
                    selectedCount += it
                    if (it > 0) {
                        selectedSections++
                    }
                }
            }
            filterList.addAll(filters)
        }
        // postValue lets this run off the main thread.
        filterItems.postValue(filterList)
        this.selectedFiltersCount.postValue(selectedCount)
        this.selectedFilterSectionsCount.postValue(selectedSections)
    }

    fun reloadFilters() {
        // The request now shares the facet term objects, so later toggles also change what facets
        // holds.
        request.filters = facets.value?.terms
        countSelectedFilters(facets.value)
    }

    /**
     * Both calls return null when the factory has no current source.
     */
    fun refreshFailedRequest() = flightSectionDataSource.source.value?.retryFailedQuery()
    fun refreshAllList(): Unit? = flightSectionDataSource.source.value?.refresh()

    fun fetchWithRequest() {
        flightSectionDataSource.recreateRequest(request)
    }

    fun updateRequestWithFilters(item: Facets.Filter.Value) {
        // Values match by equality, and the same value in the paired back filter in
        // request.filters is toggled as well. The rows are then reposted.
        updateFilter?.values?.find { it == item }?.let { valueItem ->
            valueItem.checked = !valueItem.checked
        }
        updateFilter?.let { topFilter ->
            request.filters?.find { it.name == Constants.Flights.backFilterPairs[topFilter.name] }?.let { backFilter ->
                backFilter.values?.find { it == item }?.let { valueItem ->
                    valueItem.checked = !valueItem.checked
                }
            }
        }
        fetchFilterValues()
    }

    fun fetchFilterValues() {
        val values = mutableListOf<Facets.Filter.Value>()
        updateFilter?.let { topFilter ->
            if (topFilter.journeyDirection != null) {
                // When the top filter has a journey direction, its paired back filter is looked up
                // in request.filters. A missing pair or a null request.filters leaves backFilter
                // null.
                val backFilter = request.filters?.firstOrNull { it.name == Constants.Flights.backFilterPairs[topFilter.name] }

                // A header row, built as a pseudo-value that carries only the filter name.
                val topFilterName = Facets.Filter.Value().apply { name = topFilter.name; isHeader = true }
                mutableListOf(topFilterName)
                    .apply {
                        // apply sets filterName on the existing value objects, so the filter
                        // itself is changed, with "NOT_FOUND" used for a null name.
                        addAll(topFilter.values.map { it.apply { it.filterName = topFilter.name ?: "NOT_FOUND" } })
                    }
                    .apply {
                        if (backFilter != null) {
                            add(Facets.Filter.Value().apply { name = backFilter.name; isHeader = true })
                            addAll(backFilter.values?.map { it.apply { it.filterName = backFilter.name ?: "NOT_FOUND" } }
                                ?: emptyList())
                        }
                    }.let { values.addAll(it) }
            } else {
                values.addAll(topFilter.values?.map { it.apply { it.filterName = topFilter.name ?: "NOT_FOUND" } }
                    ?: emptyList())
            }
        }
        // Only the list is new; its elements are the same value objects.
        subItems.postValue(values.map { it }.toList()) // post a fresh copy of the list
    }

    fun shouldUpdateRequest(): Boolean {
        // Comparing hash codes means two null filters count as unchanged, and change detection
        // rests on how Filter defines hashCode.
        val filterChanged = currentFilter.hashCode() != updateFilter.hashCode()
        Timber.w("shouldUpdateRequest: ${currentFilter?.hashCode() ?: 0} <> ${updateFilter?.hashCode() ?: 0}")
        if (filterChanged) { // copy the edited values into the matching request filters
            (request.filters ?: emptyList()).forEach {
                if (it.name == updateFilter?.name) {
                    // A request filter whose name matches has its values list replaced; with no
                    // match the request stays as it was, yet true is still returned.
                    it.values = updateFilter?.values ?: emptyList()
                }
            }
        }
        return filterChanged
    }

    fun anyFilterSelected(): Boolean {
        // A null filters list gives false.
        return request.filters?.flatMap { it.values }?.any { it.checked } ?: false
    }

    fun resetFilters() {
        request.filters?.forEach {
            it.values?.forEach { it.checked = false }
            it.selectedBackCount = 0
        }
        // Assigns a new list that holds the same filter objects, and the factory is then given the
        // cleared request.
        request.filters = request.filters?.map { it }
        fetchWithRequest()
    }

    /**
     * Every section in the snapshot with this flightId is marked invalid and emitted with its
     * index. Setting value on a LiveData must happen on the main thread.
     */
    fun invalidateFlight(flightId: Int) {
        sections.value?.snapshot()?.forEachIndexed { index, flightSection ->
            if (flightSection.flightId == flightId) {
                flightSection.isValid = false
                invalidateState.value = Pair(index, flightSection)
            }
        }
    }

    /**
     * Runs after all property initializers above it, so the factory and the paging config are
     * ready.
     */
    init {
        sections = LivePagedListBuilder(flightSectionDataSource, pagedListConfig()).build()
        sorts = Transformations.switchMap(flightSectionDataSource.source) { it.sorts }
        facets = Transformations.switchMap(flightSectionDataSource.source) { it.facets }
    }
}
