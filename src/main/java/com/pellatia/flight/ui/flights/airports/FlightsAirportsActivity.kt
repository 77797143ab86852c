/*
 * An airport picker screen that reads its options from the launching intent, hands them to a
 * Koin-injected view model, and shows a search field, a sectioned airport list and chips for the
 * airports picked so far. LiveData observers copy view-model output into ViewState, whose setters
 * call updateViews, and updateViews chooses one display state by priority. Back, the back button,
 * the keyboard Done action and reaching the maximum with a user pick all go through closeActivity,
 * which returns the current selection as RESULT_OK under "argSelected".
 */
package com.pellatia.flight.ui.flights.airports

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.openKeyboard
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.ui.flights.adapter.AirportSectionAdapter
import com.pellatia.flight.ui.flights.adapter.Section
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

class FlightsAirportsActivity : BaseActivity() {

    override val layoutId: Int?
        get() = R.layout.activity_flights_airports

    /**
     * Intent options are read lazily on first use; absent extras fall back to false, 0 or null.
     */
    private val destinations by lazy { intent.getBooleanExtra("argDestination", false) }

    private val numberOfOther by lazy { intent.getIntExtra("argNumberOfOther", 0) }

    private val preSelected by lazy { intent.getSerializableExtra("argSelected") }

    private val isSelectingDefault by lazy { intent.getBooleanExtra("argDefault", false) }

    /**
     * The four values are passed by position, so their order has to match the view model's
     * parameter order.
     */
    val viewModel by viewModel<FlightsAirportsViewModel> {
        parametersOf(destinations, numberOfOther, isSelectingDefault, preSelected)
    }

    private val viewState = ViewState()

    private lateinit var searchEditText: EditText

    private lateinit var airportAdapter: AirportSectionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayUseLogoEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setTitle("")

        findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            closeActivity()
        }

        searchEditText = findViewById(R.id.searchEditText)
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                Timber.i("onQueryTextChange newText: $s")
                // Once the selection limit is reached, typing no longer changes the search
                // results.
                if (viewModel.canSelectNext) {
                    viewModel.search(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        searchEditText.setOnEditorActionListener { textView, actionId, _ ->
            when (actionId) {
                // Done closes the screen with the current selection; returning true consumes the
                // action.
                EditorInfo.IME_ACTION_DONE -> {
                    closeActivity()
                    true
                }
                else -> false
            }
        }

        searchEditText.hint = getString(R.string.flights_search_airport)
        searchEditText.requestFocus()
        openKeyboard()

        // The adapter starts empty, and a tapped row is added to the selection, which makes
        // selectedAirports emit and the chips rebuild.
        airportAdapter = AirportSectionAdapter(mutableListOf()) {
            viewModel.add(it)
        }
        findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = airportAdapter
            layoutManager = LinearLayoutManager(this@FlightsAirportsActivity, RecyclerView.VERTICAL, false)
        }

        // The StateView swaps between the recycler and its message states (empty, error, no
        // internet, maximum).
        findViewById<StateView>(R.id.recyclerViewState).attacheContentView(findViewById(R.id.recyclerView))

        // The adapter has to exist before observing, because a sections emission reaches
        // updateSectionsRecycler, which reads the lateinit airportAdapter.
        iniObserve()

        viewModel.initAirports()
    }

    private fun iniObserve() {
        viewModel.sections.observe(this) {
            Timber.i("sections: ${it.size}")
            viewState.sections = it
        }
        viewModel.selectedAirports.observe(this) {
            // The flightMaximum setter redraws even when the value is unchanged, so every
            // selection change re-runs updateViews and may close the screen.
            viewState.flightMaximum = !viewModel.canSelectNext
            updateChips(it)
            invalidateOptionsMenu()
        }

        viewModel.airportRepository.state.observe(this) {
            Timber.i("state: $it")
            viewState.airportsSyncState = it
        }
    }

    private fun updateChips(chips: List<FlightObject>) {
        findViewById<ChipGroup>(R.id.selectedCities).run {
            // Chips are rebuilt from scratch on each emission; closing a chip removes the airport,
            // which makes the observer redraw the group.
            removeAllViews()

            chips.forEach { airport ->
                Chip(this@FlightsAirportsActivity, null, R.attr.airportChipStyle).run {
                    tag = airport
                    text = airport.chipText
                    isSelected = true

                    setOnCloseIconClickListener {
                        viewModel.remove(airport)
                    }

                    this@FlightsAirportsActivity.findViewById<ChipGroup>(R.id.selectedCities).addView(this)
                }
            }
        }
    }

    override fun onBackPressed() {
        closeActivity()
    }

    private fun closeActivity() {
        val returnIntent = Intent()
        // The result uses the same key that supplied the preselection, so the caller can read it
        // back the same way.
        returnIntent.putExtras(bundleOf("argSelected" to (viewModel.selectedList as ArrayList<FlightObject>)))
        setResult(Activity.RESULT_OK, returnIntent)
        hideKeyboard()
        finish()
    }

    /**
     * Cases are checked in order: limit reached after a user pick closes the screen; limit reached
     * otherwise shows the maximum message; then the list; then "no results" for a non-empty query;
     * and only then the sync state.
     */
    private fun updateViews() {
        when {
            viewState.flightMaximum && viewModel.userSelectedAirport -> closeActivity()

            viewState.flightMaximum -> {
                // The last flag is true only when exactly one airport is selected, so a
                // one-airport limit gets its own message variant.
                if (viewModel.selectedList.size == 1) {
                    findViewById<StateView>(R.id.recyclerViewState).flightMaximum(true, destinations, true)
                } else {
                    findViewById<StateView>(R.id.recyclerViewState).flightMaximum(true, destinations, false)
                }
            }

            viewState.sections.isNotEmpty() -> {
                updateSectionsRecycler()
                showContent()
            }

            !viewModel.query.isNullOrEmpty() -> {
                findViewById<StateView>(R.id.recyclerViewState).empty(true, getString(R.string.common_no_results))
            }

            else -> {
                when (viewState.airportsSyncState) {
                    Loading -> {
                        findViewById<StateView>(R.id.recyclerViewState).error(
                            true,
                            getString(com.caltadex.common.R.string.common_airport_data_download_in_progress)
                        )
                    }

                    Success -> {
                        if (viewState.sections.isEmpty()) {
                            // The sync finished but there is nothing to show, so the view model is
                            // reset, presumably to emit sections again.
                            viewModel.reset()
                        }
                    }

                    is FailedWithError -> {
                        Timber.i("state: FailedWithError")
                        // Offline and other failures show different messages, but both retry
                        // through initAirports.
                        if (!isInternetAvailable()) {
                            findViewById<StateView>(R.id.recyclerViewState).noInternet(true) { viewModel.initAirports() }
                        } else {
                            findViewById<StateView>(R.id.recyclerViewState).error(
                                true,
                                (viewState.airportsSyncState as FailedWithError).error?.message
                            ) { viewModel.initAirports() }
                        }
                    }

                    else -> Unit
                }
            }
        }
    }

    private fun showContent() {
        findViewById<StateView>(R.id.recyclerViewState).empty(false)
    }

    private fun updateSectionsRecycler() {
        // The adapter gets a fresh copy of the list and redraws everything.
        airportAdapter.list = viewState.sections.toMutableList()
        airportAdapter.notifyDataSetChanged()
    }

    // Every change of the screen state redraws the views.
    inner class ViewState {
        var airportsSyncState: ViewModelState? = null
            set(value) {
                // Only sync state skips redraws when the value is equal; the other two properties
                // redraw on every assignment.
                if (field != value) {
                    field = value
                    updateViews()
                }
            }

        var flightMaximum: Boolean = false
            set(value) {
                field = value
                updateViews()
            }

        var sections: List<Section> = listOf()
            set(value) {
                field = value
                updateViews()
            }
    }
}
