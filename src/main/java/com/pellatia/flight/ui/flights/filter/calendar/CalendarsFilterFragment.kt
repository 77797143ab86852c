/*
 * Shows a two-level filter: a list of facet sections and, after a section is tapped, that
 * section's values, with one ViewState deciding which RecyclerView is visible. The subclass
 * supplies the view model. The fragment reads facets from it, posts the chosen section's values to
 * its shownValues, and reloads the sections whenever its state turns Success. Tapping a value only
 * sets a flag, and calendars are refetched when back leaves the values list or when reset is
 * chosen. Search filters shownValues against the opened section's full list.
 */
package com.pellatia.flight.ui.flights.filter.calendar

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.caltadex.common.data.network.response.calendar.list.Sections
import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter.Value
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.utils.extensions.asSearch
import com.caltadex.common.utils.extensions.dividerLargeInset
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.calendars.CalendarsViewModel
import kotlinx.android.synthetic.main.fragment_filter_sections_values.*
import unnamed.CalendarFilterSectionsAdapter
import unnamed.CalendarFilterValuesAdapter

abstract class CalendarsFilterFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_filter_sections_values
    private lateinit var sectionsAdapter: GenericAdapter<Sections>
    private lateinit var valuesAdapter: GenericAdapter<Value>
    abstract val viewModel: CalendarsViewModel
    /**
     * Later changes go through setViewState, so the recyclers, toolbar title and menu follow each
     * switch.
     */
    private var viewState: ViewState = ViewState(State.Sections)
    /**
     * Set by any value tap and cleared once handleBackPress has refetched, so leaving an untouched
     * section costs no reload.
     */
    private var hasChanges: Boolean = false

    enum class State { Sections, Values }

    /**
     * Inner so formattedTitle can call the fragment's getString. Example: a section with 21 values
     * shows search, while one with 20, or the sections list, does not.
     */
    inner class ViewState(
        var state: State,
        var originalValues: List<Value>? = null,
        val title: String? = null
    ) {
        val formattedTitle: String?
            get() = if (state == State.Sections) getString(R.string.flights_filters) else title

        // Search is offered only for long value lists
        val shouldShowSearch: Boolean
            get() = originalValues != null && state == State.Values && (originalValues?.size ?: 0) > 20
    }

    private fun setViewState(value: ViewState) {
        viewState = value
        refreshViewsByState()
    }

    /**
     * initRecycler must run before updateFacets, because updateFacets writes the lateinit
     * sectionsAdapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)
        initRecycler()
        updateFacets()
        initObserve()
    }

    /**
     * Does nothing if the activity is not a BaseActivity or the search item holds no SearchView. A
     * maxWidth of Int.MAX_VALUE lets the expanded view fill the toolbar.
     */
    private fun initSearchView() {
        val menu = (activity as? BaseActivity)?.toolbar?.menu
        val actionView = menu?.findItem(R.id.searchAction)?.actionView
        val searchView = actionView as? SearchView
        searchView?.apply {
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(
                object:SearchView.OnQueryTextListener{
                    // Filters on every keystroke. Submit is consumed without further action.
                    override fun onQueryTextChange(newText: String): Boolean {
                        search(newText)
                        return true
                    }

                    override fun onQueryTextSubmit(newText: String?): Boolean {
                        return true
                    }
                }
            )
        }
    }

    /**
     * Uses the asSearch form of the text when it is non-null, else the raw text, and always
     * searches the section's originalValues rather than the already filtered list.
     */
    private fun search(newText: String) {
        newText.asSearch()?.let {
            viewModel.searchShownValues(it, viewState.originalValues)
        } ?: viewModel.searchShownValues(newText, viewState.originalValues)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.toolbar_calendars_filters, menu)
        super.onCreateOptionsMenu(menu, inflater)
        initSearchView()
    }

    /**
     * Runs after each invalidateOptionsMenu. Reset is visible only on the sections list and
     * enabled only while a filter is selected.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.resetFiltersAction).apply {
            isEnabled = viewModel.anyFiltersSelected()
            isVisible = viewState.state == State.Sections
        }
        menu.findItem(R.id.searchAction).isVisible = viewState.shouldShowSearch
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.resetFiltersAction) {
            viewModel.fetchCalendars(true)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Null facets give an empty list, which clears the sections list.
     */
    internal fun updateFacets() {
        val facets = viewModel.getFacets()
        val shown = facets?.getToShow() ?: emptyList()
        sectionsAdapter.items = shown
    }

    private fun initObserve() {
        // Every state change rebuilds the menu so reset's enabled flag stays current. The overlay
        // shows only for Loading, and both error views retry with a plain fetchCalendars.
        observe(viewModel.state) { state ->
            activity?.invalidateOptionsMenu()
            showLoading(state == Loading)
            when (state) {
                is Success -> updateFacets()
                is FailedWithError -> {
                    if(!isInternetAvailable()) {
                        recyclerViewState.noInternet(true) { viewModel.fetchCalendars() }
                    } else {
                        recyclerViewState.error(true, state.error?.message) { viewModel.fetchCalendars() }
                    }
                }
            }
        }
        // Fed both by refreshViewsByState and by search results.
        observe(viewModel.shownValues) {
            valuesAdapter.items = it
        }
    }

    private fun initRecycler() {
        // Null values are dropped before the section opens, titled with its localized name.
        sectionsAdapter = CalendarFilterSectionsAdapter {
            switchToValues(it.values.filterNotNull(), it.getLocalizedName())
        }
        sectionsRecycler.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = sectionsAdapter
            dividerLargeInset(context)
        }

        valuesAdapter = CalendarFilterValuesAdapter {
            hasChanges = true
        }
        valuesRecycler.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = valuesAdapter
        }

        // Sets the initial visibility and title, since the starting viewState never went through
        // setViewState.
        switchToSections()
    }

    private fun switchToSections() {
        setViewState(ViewState(State.Sections))
    }

    private fun switchToValues(items: List<Value>, title: String?) {
        setViewState(ViewState(State.Values, items, title))
    }

    private fun refreshViewsByState() {
        if (viewState.state == State.Sections) {
            valuesRecycler.visibility = View.GONE
            sectionsRecycler.visibility = View.VISIBLE
        } else {
            // The values recycler is reused across sections, so it returns to the top for each new
            // list.
            valuesRecycler.scrollToPosition(0)
            valuesRecycler.visibility = View.VISIBLE
            sectionsRecycler.visibility = View.GONE
            // Republishing the full list drops any earlier search result. A missing list shows as
            // empty.
            viewModel.shownValues.postValue(viewState.originalValues ?: arrayListOf())
        }
        (activity as? BaseActivity)?.let {
            it.toolbar?.title = viewState.formattedTitle
            it.invalidateOptionsMenu()
        }
    }

    /**
     * Returns true when the press was consumed. In Values it refetches once if anything changed
     * and then goes back to sections. In Sections it returns false so the activity closes.
     */
    fun handleBackPress(): Boolean {
        return if (viewState.state == State.Values) {
            if (hasChanges) {
                viewModel.fetchCalendars()
                hasChanges = false
            }
            switchToSections()
            true
        } else {
            false
        }
    }

    fun showLoading(enable: Boolean) {
        // Tints the state view with the overlay colour while loading and restores the background
        // colour afterwards.
        val overlayColor = ContextCompat.getColor(recyclerViewState.context, if (enable) R.color.colorOverlay else R.color.colorBackground)
        recyclerViewState.background = ColorDrawable(overlayColor)
        recyclerViewState.loading(enable)
    }
}
