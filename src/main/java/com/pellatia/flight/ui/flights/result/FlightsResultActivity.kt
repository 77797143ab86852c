/*
 * Shows a list of flight search results and keeps its loading, empty, error and offline views in
 * step with a FlightsResultViewModel. The request is read from intent extras, merged with any
 * passed filters, and handed to Koin as the parameter for a view model resolved from a scope whose
 * id also comes from the intent. All LiveData is observed through a FiltersLifeCycleOwner that is
 * created in onCreate, started in onStart and stopped in onDestroy, and the Koin scope is closed
 * at the same point. Network-state updates drive the shimmer, the progress bar, the sort toggle
 * buttons and the enabled flag of the filter menu action. Tapping a flight opens the detail screen
 * under request code 9007, and its result either invalidates one row or reloads the whole list.
 */
package com.pellatia.flight.ui.flights.result

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.lorsatro.views.shimmer.ShimmerRecyclerViewX
import com.caltadex.BaseApp
import com.caltadex.common.data.exception.NetworkConnectionException
import com.caltadex.common.data.exception.NoContentException
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.domain.Empty
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.ui.base.AppActivityWithNetworkCallbacks
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.dividerMedium
import com.caltadex.common.utils.extensions.findValue
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.mvvm.FiltersLifeCycleOwner
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.data.domain.models.flight.FlightSection
import com.pellatia.flight.data.domain.models.itinerary.Itinerary
import com.pellatia.flight.ui.calendar.detail.CalendarFlightDetailActivity
import com.pellatia.flight.ui.custom.flight.widget.extended.dialog.WidgetsDialogFragment
import com.pellatia.flight.ui.flights.adapter.FlightSectionAdapter
import com.pellatia.flight.ui.flights.filter.search.FlightsFilterActivity
import com.pellatia.flight.ui.flights.views.WidgetViewDTO
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import timber.log.Timber
import java.io.Serializable

/**
 * The finishedWithError flag written by the network-state observer is read back in
 * onNetworkAvailabilityChanged to decide whether a reconnect should trigger a retry.
 */
class FlightsResultActivity : AppActivityWithNetworkCallbacks() {
    private lateinit var flightsAdapter: FlightSectionAdapter
    /**
     * Written only through toggleFilterMenuItem and read by onPrepareOptionsMenu and every
     * updateBadgeNumber call, so the action's enabled look and the badge agree.
     */
    private var isEnableFilterAction: Boolean = false
    private lateinit var lifecycleOwner: FiltersLifeCycleOwner
    /**
     * Both badge views stay null until onCreateOptionsMenu inflates the menu, so badge updates
     * before then do nothing.
     */
    private var notificationBadge: ViewGroup? = null
    private var notificationBadgeTextView: TextView? = null
    /**
     * Non-null only while the progress animation runs; runAnimateProgressBar checks it so a second
     * Loading state does not start another animator.
     */
    private var objectAnimator: ObjectAnimator? = null
    override val layoutId: Int = R.layout.activity_flights_result

    /**
     * Built once on first access, and the same instance is later mutated by item clicks. The cast
     * throws if "argRequest" is missing, and filters from "argFilters" are merged in only at this
     * point.
     */
    private val requestCalendar: FlightRequest by lazy {
        val request = intent.getSerializableExtra("argRequest") as FlightRequest
        intent?.getSerializableExtra("argFilters")?.let {
            request.updateRequestWithFilters(it as WidgetViewDTO.Filter)
        }
        request
    }

    private val scopeId by lazy {
        intent.getStringExtra("argScopeId")
    }

    /**
     * getOrCreateScope reuses an open scope with the same id, so the filter screen, which is
     * started with this scopeId, resolves its objects from this same scope.
     */
    private val scope: Scope by lazy {
        getKoin().getOrCreateScope(scopeId, named("FlightSearchScope"))
    }

    /**
     * First accessed in initObservers during onCreate, which is when the request extras are read
     * and the view model is created.
     */
    val viewModel: FlightsResultViewModel by lazy {
        scope.get<FlightsResultViewModel>(named("FlightSearchViewModel"), getDefinitionParameters())
    }

    // Sort type -> id of the toggle button created for it
    private val toggleButtonGroupData: MutableMap<String, Int> = LinkedHashMap()

    /**
     * Returns a lambda rather than a holder, so requestCalendar is only evaluated when Koin
     * actually invokes it while resolving the view model.
     */
    private fun getDefinitionParameters(): () -> ParametersHolder = {
        parametersOf(requestCalendar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before initObservers, because every observer is registered against this
        // owner.
        lifecycleOwner = FiltersLifeCycleOwner()
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
            val title: CharSequence = intent?.getStringExtra("argTitle") ?: getString(R.string.flights_title)
            actionBar.title = title
        }
        // The click handler writes into requestCalendar itself rather than a copy: the itinerary,
        // trip indices and calendar ids of the tapped flight stay on it after the detail screen
        // returns.
        flightsAdapter = FlightSectionAdapter(
            onItemClick = { section: FlightSection ->
                val flight = section.flight
                val request = requestCalendar
                request.itinerary = Itinerary.fromFlight(flight)
                request.tripIndexThere = section.selectedThereIndex
                request.tripIndexBack = section.selectedBackIndex
                Timber.i("flightID: " + section.flight.id)
                request.calendar.calendarId = section.flight.id.toString()
                request.calendar.toAirportCode = section.selectedThereTrip?.to
                request.calendar.fromAirportCode = section.selectedThereTrip?.from
                request.resetSessionStartTime()
                val intent = Intent(this, CalendarFlightDetailActivity::class.java)
                intent.putExtra("argRequest", request as Serializable)
                intent.putExtra("argOpenedFromSearch", true)
                startActivityForResult(intent, 9007)
            },
            onWidgetClick = { widgets: List<WidgetViewDTO>, i: Int ->
                showWidgetView(widgets, i)
            }
        )
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = flightsAdapter
        // Orientation 1 is RecyclerView.VERTICAL, without reversed layout.
        recyclerView.layoutManager = LinearLayoutManager(this, 1, false)
        recyclerView.dividerMedium()
        findViewById<StateView>(R.id.recyclerViewState).loading(false)
        val shimmerRecyclerView = findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView)
        shimmerRecyclerView.dividerMedium()
        findViewById<StateView>(R.id.recyclerViewState).attacheContentView(findViewById<RecyclerView>(R.id.recyclerView))
        initObservers()
    }

    /**
     * Adding the transaction to the back stack lets Back dismiss the dialog. The same tag is used
     * for the back-stack entry and for the fragment.
     */
    private fun showWidgetView(widgets: List<WidgetViewDTO>, i: Int) {
        val ft = supportFragmentManager.beginTransaction()
        ft.addToBackStack("WIDGETS_ARTICLE_DIALOG_TAG")
        WidgetsDialogFragment.newInstance(widgets, i).show(ft, "WIDGETS_ARTICLE_DIALOG_TAG")
    }

    private fun initObservers() {
        // Sort buttons are rebuilt on every emission, then enabled only when the list is
        // non-empty.
        viewModel.sorts?.observe(lifecycleOwner, Observer { list ->
            updateToggleGroup(list)
            updateToggleGroupVisibility(list.isNotEmpty())
        })
        // Replaces the request's filters with the facet terms, using an empty list when facets or
        // their terms are null, and then asks the view model to reload filters.
        viewModel.facets?.observe(lifecycleOwner, Observer { facets ->
            viewModel.request.filters = facets?.terms ?: emptyList()
            viewModel.reloadFilters()
        })
        viewModel.selectedFilterSectionsCount.observe(lifecycleOwner, Observer { count ->
            updateBadgeNumber(isEnableFilterAction, count)
        })
        // Maps each network state onto the state view, shimmer, progress bar, filter action and
        // sort buttons. Only Success clears finishedWithError, and only FailedWithError sets it.
        viewModel.getNetworkState()?.observe(lifecycleOwner, Observer { state ->
            when (state) {
                Loading -> {
                    findViewById<StateView>(R.id.recyclerViewState).show(false)
                    toggleFilterMenuItem(false)
                    runAnimateProgressBar(true)
                    findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).showShimmerAdapter()
                    findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).visibility = View.VISIBLE
                    updateToggleGroupVisibility(false)
                }
                Success -> {
                    findViewById<StateView>(R.id.recyclerViewState).show(false)
                    finishedWithError = false
                    runAnimateProgressBar(false)
                    toggleFilterMenuItem(true)
                    findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).hideShimmerAdapter()
                    findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).visibility = View.GONE
                    updateToggleGroupVisibility(true)
                }
                // Acts only when no rows are shown. The filter action stays enabled just when a
                // filter is selected, and the state view's callback finishes the activity.
                Empty -> {
                    if (flightsAdapter.itemCount == 0) {
                        toggleFilterMenuItem(viewModel.anyFilterSelected())
                        runAnimateProgressBar(false)
                        findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).hideShimmerAdapter()
                        findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).visibility = View.GONE
                        updateToggleGroupVisibility(false)
                        findViewById<StateView>(R.id.recyclerViewState).noFlights(true) { finish() }
                    }
                }
                is FailedWithError -> {
                    finishedWithError = true
                    runAnimateProgressBar(false)
                    toggleFilterMenuItem(false)
                    findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).hideShimmerAdapter()
                    findViewById<ShimmerRecyclerViewX>(R.id.shimmerRecyclerView).visibility = View.GONE
                    if (isInternetAvailable()) {
                        if (state.error !is NetworkConnectionException) {
                            updateToggleGroupVisibility(true)
                            if (state.error is NoContentException) {
                                findViewById<StateView>(R.id.recyclerViewState).flightsUnavailable(true) { finish() }
                                return@Observer
                            }
                            findViewById<StateView>(R.id.recyclerViewState).error(true, state.error?.localizedMessage) {
                                viewModel.refreshAllList()
                            }
                            return@Observer
                        }
                    }
                    if (flightsAdapter.itemCount == 0) {
                        findViewById<StateView>(R.id.recyclerViewState).noInternet(true)
                        updateToggleGroupVisibility(false)
                    }
                }
            }
        })
        // submitList hands the new list to the adapter, so rows refresh without this code tracking
        // positions.
        viewModel.sections.observe(lifecycleOwner, Observer { newList ->
            flightsAdapter.submitList(newList)
        })
        // The pair's first value is the adapter position and the second is the change payload. The
        // section is looked up only for the log line.
        viewModel.getInvalidateState().observe(lifecycleOwner, Observer { pair ->
            val section = flightsAdapter.itemAt(pair.first)
            flightsAdapter.notifyItemChanged(pair.first, pair.second)
            Timber.w("invalidateState at $pair")
            Timber.w("invalidateState at $pair a: $section")
        })
    }

    /**
     * invalidateOptionsMenu makes the framework call onPrepareOptionsMenu, which applies the new
     * flag to the action view.
     */
    private fun toggleFilterMenuItem(enable: Boolean) {
        isEnableFilterAction = enable
        invalidateOptionsMenu()
    }

    /**
     * Besides dimming the group to half alpha, each child button is enabled or disabled one by
     * one.
     */
    private fun updateToggleGroupVisibility(isEnabled: Boolean) {
        val toggleGroup = findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup)
        toggleGroup.alpha = if (isEnabled) 1.0f else 0.5f
        for (view in toggleGroup.children) {
            view.isEnabled = isEnabled
        }
    }

    /**
     * Ids start at 10000 and advance once per sort, even for a sort without a sortType, which then
     * gets no map entry. For example, with three sorts whose second has a null type, the ids are
     * 10000, 10001 and 10002, and the map holds only the first and third. The map is overwritten
     * rather than cleared, so types from earlier lists keep their entries.
     */
    private fun updateToggleGroup(facets: List<FlightResponse.Sort>?) {
        findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup).clearChecked()
        findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup).removeAllViews()
        var inputId = 10000
        for (sort in facets ?: emptyList()) {
            val sortType = sort.sortType
            if (sortType != null) {
                toggleButtonGroupData[sortType] = inputId
            }
            val toggleGroup = findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup)
            val button = MaterialButton(this, null, R.attr.formOutlinedButtonSecondaryStyle)
            button.id = inputId
            button.tag = sort
            button.layoutParams = LinearLayout.LayoutParams(-1, -2, 1.0f)
            val name = sort.name
            button.text = name?.getStringResourceByName() ?: ""
            // A click only stores the sort type on the request and refetches. The checked state
            // itself is handled by the toggle group.
            button.setOnClickListener {
                val selectedSortType = sort.sortType
                if (selectedSortType != null) {
                    viewModel.request.sortBy = selectedSortType
                }
                viewModel.fetchWithRequest()
            }
            toggleGroup.addView(button)
            inputId++
        }
        // INVISIBLE rather than GONE keeps the group's space in the layout when there are no
        // sorts.
        findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup).visibility =
            if (facets.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup).isEnabled = true
        val toggleGroup = findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup)
        // When findValue yields an id for the request's current sortBy, that button is checked. On
        // null, the first button is checked, so one button is always selected after a rebuild.
        if (toggleGroup.childCount > 0) {
            val selectedId = toggleButtonGroupData.toMap().findValue(viewModel.request.sortBy)
            if (selectedId != null) {
                findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup).check(selectedId)
            } else {
                findViewById<MaterialButtonToggleGroup>(R.id.sortToggleGroup).check(toggleGroup.children.first().id)
            }
        }
    }

    /**
     * Runs the bar from 1 to 95 over 30 seconds with deceleration, so it never shows completion by
     * itself. Passing false stops the animator, resets the bar to 0 and hides it.
     */
    private fun runAnimateProgressBar(animate: Boolean) {
        if (animate) {
            if (objectAnimator == null) {
                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.progress = 0
                progressBar.visibility = View.VISIBLE
                val animation = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBar), "progress", 1, 95)
                animation.duration = 30000L
                animation.interpolator = DecelerateInterpolator()
                animation.start()
                objectAnimator = animation
            }
        } else {
            stopAnimateProgressBar()
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            progressBar.progress = 0
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Update listeners are removed before cancel. Clearing the field lets a later Loading state
     * start a fresh animator.
     */
    private fun stopAnimateProgressBar() {
        objectAnimator?.removeAllUpdateListeners()
        objectAnimator?.cancel()
        objectAnimator = null
    }

    override fun onStart() {
        super.onStart()
        lifecycleOwner.startListening()
    }

    override fun onResume() {
        super.onResume()
        lifecycleOwner.onResume()
    }

    /**
     * Only the animator is stopped here. The bar's visibility is left alone until the next network
     * state calls runAnimateProgressBar.
     */
    override fun onStop() {
        stopAnimateProgressBar()
        super.onStop()
    }

    /**
     * The badge views are captured here, and the current count is pushed straight away, because
     * the count observer may have fired before the menu existed.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_flight_results, menu)
        val menuItem = menu?.findItem(R.id.filtersAction)
        val view = menu?.findItem(R.id.filtersAction)?.actionView
        notificationBadge = view?.findViewById<ViewGroup>(com.caltadex.common.R.id.notificationBadge)
        notificationBadgeTextView = view?.findViewById<TextView>(com.caltadex.common.R.id.notificationCountTextView)
        val frameLayout = view?.findViewById<FrameLayout>(com.caltadex.common.R.id.notificationBadge)
        frameLayout?.background = ContextCompat.getDrawable(this, R.drawable.circle_secondary_color)
        if (menuItem != null && view != null) {
            // The action view swallows clicks, so forward them to the menu item
            view.setOnClickListener {
                onOptionsItemSelected(menuItem)
            }
        }
        updateBadgeNumber(isEnableFilterAction, viewModel.selectedFilterSectionsCount.value)
        return true
    }

    /**
     * The filter screen gets the view model's current request and this scopeId, so it resolves
     * from the same Koin scope.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.filtersAction) {
            val intent = Intent(this, FlightsFilterActivity::class.java)
            intent.putExtra("argRequest", viewModel.request as Serializable)
            intent.putExtra("argScopeId", scopeId)
            startActivityForResult(intent, 9008)
        } else {
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    /**
     * The enabled state is written only when it differs from the flag, and the filter icon inside
     * the action view is updated along with it.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val actionView = menu?.findItem(R.id.filtersAction)?.actionView
        if (actionView != null && actionView.isEnabled != isEnableFilterAction) {
            actionView.isEnabled = isEnableFilterAction
            actionView.findViewById<ImageView>(R.id.filterIconImageView)?.isEnabled = isEnableFilterAction
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Example: a count of 0 hides the badge and shows "0", 42 shows "42", 150 shows "99+", and
     * null hides the badge with empty text. The badge also stays hidden whenever the filter action
     * is disabled.
     */
    private fun updateBadgeNumber(isEnabled: Boolean, filtersCount: Int?) {
        notificationBadge?.isVisible = isEnabled && filtersCount != null && filtersCount > 0
        val text = if (filtersCount == null) "" else if (filtersCount < 100) filtersCount.toString() else "99+"
        notificationBadgeTextView?.text = text
    }

    /**
     * After a failure, regaining connectivity triggers a full reload if no rows are shown, and
     * otherwise retries only the failed request. The offline banner is toggled only when rows
     * exist, and it is posted with runOnUiThread so the view is touched on the main thread.
     */
    override fun onNetworkAvailabilityChanged() {
        if (finishedWithError && isInternetAvailable()) {
            if (flightsAdapter.itemCount == 0) {
                viewModel.refreshAllList()
            } else {
                viewModel.refreshFailedRequest()
            }
        }
        if (flightsAdapter.itemCount != 0) {
            runOnUiThread {
                val view = findViewById<ViewGroup>(R.id.noInternetView)
                view.visibility = if (!isInternetAvailable()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Closing the scope releases whatever Koin created in it, and the lifecycle owner stops
     * delivering to the observers.
     */
    override fun onDestroy() {
        super.onDestroy()
        scope.close()
        lifecycleOwner.stopListening()
    }

    /**
     * Result code 0 is RESULT_CANCELED. In that case, "argSelected" names the flight to
     * invalidate, defaulting to 0 when the extra is absent, and it is skipped only when data is
     * null. Code 6969 from the detail screen reloads the whole list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 0 && requestCode == 9007) {
            val selected = data?.getIntExtra("argSelected", 0)
            if (selected != null) {
                viewModel.invalidateFlight(selected)
            }
        } else if (resultCode == 6969 && requestCode == 9007) {
            viewModel.refreshAllList()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A Link widget is passed to BaseApp's URL handler. A Filter widget starts another result
     * screen under the fixed scope id "widgetScopeId", carrying the current request, the filter
     * and the title; that screen merges the filter into its own request. Any other action is
     * ignored.
     */
    fun handleWidgetClick(widgetViewDTO: WidgetViewDTO) {
        when (widgetViewDTO.action) {
            WidgetViewDTO.Action.Link -> {
                val link = widgetViewDTO.link
                if (link != null) {
                    BaseApp.sharedInstance.handleUrlClick(link, this)
                }
            }
            WidgetViewDTO.Action.Filter -> {
                val filter = widgetViewDTO.filter
                if (filter != null) {
                    val intent = Intent(this, FlightsResultActivity::class.java)
                    intent.putExtra("argScopeId", "widgetScopeId")
                    intent.putExtra("argRequest", viewModel.request as Serializable)
                    intent.putExtra("argFilters", filter as Serializable)
                    intent.putExtra("argTitle", supportActionBar?.title)
                    startActivity(intent)
                }
            }
            else -> {
            }
        }
    }
}
