/*
 * Lists the values of one flight-search filter and applies each choice to the shared view model.
 * The filter comes from the fragment arguments. onViewCreated gives the view model copies of it
 * and starts fetching its values. It then observes the value list and the network state to switch
 * the loading view. onStop clears the list and may rerun the search.
 */
package com.pellatia.flight.ui.flights.filter.search

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.domain.Loading
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.setToolbar
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.filter.adapter.FlightFilterValueAdapter
import com.caltadex.common.ui.base.GenericAdapter

class FlightsFilterValuesFragment : FlightsFilterBaseFragment() {

    companion object {
        /**
         * Stores the filter under the key that item reads back; passing null leaves item null.
         */
        fun newInstance(filter: FlightResponse.Facets.Filter? = null): FlightsFilterValuesFragment {
            val instance = FlightsFilterValuesFragment()
            val args = bundleOf("argSelectedFilter" to filter)
            instance.arguments = args
            return instance
        }
    }

    private lateinit var filterAdapter: GenericAdapter<FlightResponse.Facets.Filter.Value>
    /**
     * This is read once, on first access; a missing value or one of another type casts to null.
     */
    val item: FlightResponse.Facets.Filter? by lazy { arguments?.getSerializable("argSelectedFilter") as? FlightResponse.Facets.Filter }
    override val layoutId: Int
        get() = R.layout.fragment_filter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<StateView>(R.id.recyclerViewState).attacheContentView(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
        // The adapter reports each chosen value, and it goes into the view model's request
        // straight away.
        filterAdapter = FlightFilterValueAdapter(this.item, {
            viewModel.updateRequestWithFilters(it)
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = filterAdapter
        }
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
        // A null list shows as empty, so the null posted in onStop just clears the rows.
        observe(viewModel.getSubItems()) { subItems ->
            filterAdapter.items = subItems ?: emptyList()
            requireView().findViewById<StateView>(R.id.recyclerViewState).loading(false)
        }
        viewModel.getNetworkState()?.let {
            observe(it) {
                requireView().findViewById<StateView>(R.id.recyclerViewState).loading(it == Loading)
            }
        }
        this.viewModel.apply {
            // Separate copies keep the argument and the two view model filters from being one
            // shared object.
            setCurrentFilter(item?.copy())
            setUpdateFilter(item?.copy())
            fetchFilterValues()
        }
    }

    override fun onStop() {
        viewModel.getSubItems().postValue(null)
        // The search reruns only when shouldUpdateRequest is true; otherwise leaving the screen
        // fetches nothing.
        if (viewModel.shouldUpdateRequest()) {
            viewModel.fetchWithRequest()
        }
        super.onStop()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.resetFiltersAction).apply { isEnabled = false;isVisible = false }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.setToolbar(R.drawable.ic_back, item?.getLocalizedName())
    }
}
