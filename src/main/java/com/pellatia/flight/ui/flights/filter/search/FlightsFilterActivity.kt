/*
 * Hosts the flight filter screens in one container: the main list of filters, or the values of one
 * filter, each pushed onto the back stack. It does not create its view model. It looks up an
 * existing Koin scope by the id passed in the intent, so the filter fragments work on the same
 * FlightsResultViewModel as the search that opened them. Fragments reach that view model through
 * this activity and call replaceFragment to move between screens. The selected-filter count from
 * the view model decides whether the reset action is enabled.
 */
package com.pellatia.flight.ui.flights.filter.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.ui.base.BaseActivity
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.enums.FilterType
import com.pellatia.flight.data.domain.models.flight.FlightRequest
import com.pellatia.flight.ui.flights.result.FlightsResultViewModel
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import timber.log.Timber

class FlightsFilterActivity : BaseActivity() {
    override val layoutId = R.layout.activity_flights_filter

    /**
     * The intent must carry a FlightRequest under "argRequest", or the cast throws. It is only
     * read when the view model is first resolved and needs it as a definition parameter.
     */
    private val requestCalendar: FlightRequest by lazy { intent.getSerializableExtra("argRequest") as FlightRequest }

    /**
     * A missing "argScopeId" throws on first access, and getScope expects a scope with that id to
     * exist already.
     */
    private val scopeId: String by lazy { intent.getStringExtra("argScopeId")!! }
    private val scope: Scope by lazy { getKoin().getScope(scopeId) }
    /**
     * Resolved on first use: either initViewModel at the end of onCreate, or a restored fragment
     * that asks for it earlier.
     */
    val viewModel: FlightsResultViewModel by lazy {
        scope.get<FlightsResultViewModel>(qualifier = named("FlightSearchViewModel")) {
            definitionParameters()
        }
    }

    private fun definitionParameters(): ParametersHolder {
        return parametersOf(requestCalendar)
    }

    private var currentScreenType: FilterType = FilterType.Main
    private var enableResetMenuItem: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to Main when the extra or saved value is absent or not a FilterType. On a
        // fresh start, replaceFragment(Main) below then sets it to Main again.
        if (savedInstanceState == null)
            currentScreenType = intent?.getSerializableExtra("argFiltersScreen") as? FilterType ?: FilterType.Main
        else
            currentScreenType = savedInstanceState.getSerializable("argFiltersScreen") as? FilterType ?: FilterType.Main

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Only on a fresh start. After recreation the fragment manager restores the existing back
        // stack, and adding the first screen again would stack a duplicate.
        if (savedInstanceState == null) try {
            replaceFragment(FilterType.Main)
        } catch (e: Exception) {
            // Failures of the initial fragment transaction are ignored
        }

        initViewModel()
    }

    /**
     * The chosen filter is passed as item?.copy(), so a null item reaches the values fragment as
     * null.
     */
    fun replaceFragment(page: FilterType, item: FlightResponse.Facets.Filter? = null) {
        val fragment = when (page) {
            FilterType.Main -> FlightsFilterFragment.newInstance()
            FilterType.Subtype -> FlightsFilterValuesFragment.newInstance(item?.copy())
        }
        supportFragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(R.id.container_fragment, fragment)
            .addToBackStack(null) //IMPORTANT for inner backStack
            .commit()
        currentScreenType = page
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("argFiltersScreen", currentScreenType)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getSerializable("argFiltersScreen")?.let {
            currentScreenType = it as? FilterType ?: FilterType.Main
        }
    }

    /**
     * The first screen is itself a back-stack entry. At a count of 1, popping would leave an empty
     * container, so the activity finishes instead.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.getBackStackEntryCount() == 1)
            close()
        else
            super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.toolbar_flight_filters, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.resetFiltersAction)?.isEnabled = enableResetMenuItem
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Same rule as back: with two entries (main plus values) it pops to the main list,
                // and with one it closes.
                if (supportFragmentManager.getBackStackEntryCount() > 1)
                    supportFragmentManager.popBackStackImmediate()
                else
                    close()
                true
            }
            R.id.resetFiltersAction -> {
                viewModel.resetFilters()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun close() {
        finish()
    }

    private fun initViewModel() {
        // Each new count recomputes the flag, and invalidateOptionsMenu makes onPrepareOptionsMenu
        // apply it. For example, 0 disables reset and 3 enables it.
        viewModel.selectedFiltersCount.observe(this, Observer {
            if (Timber.treeCount() > 0) Timber.i("initViewModel selectedFiltersCount $it")
            enableResetMenuItem = it > 0
            invalidateOptionsMenu()
        })
    }
}
