/*
 * Lists the filter sections from the shared view model and opens the values screen for a tapped
 * section through the host activity. The list starts in a loading state, which the network-state
 * observer updates. The list is rebuilt each time filterItems emits, and a non-null facets
 * emission asks the view model to reload the filters. The reset menu item is always shown, enabled
 * from the current selected count.
 */
package com.pellatia.flight.ui.flights.filter.search

import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.domain.Loading
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.dividerLargeInset
import com.caltadex.common.utils.extensions.setToolbar
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.enums.FilterType
import timber.log.Timber
import unnamed.FilterViewType
import unnamed.FlightFilterAdapter

class FlightsFilterFragment : FlightsFilterBaseFragment() {
    companion object {
        fun newInstance(): FlightsFilterFragment {
            return FlightsFilterFragment()
        }
    }

    private lateinit var filterAdapter: GenericAdapter<FlightResponse.Facets.Filter>

    override val layoutId = R.layout.fragment_filter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading stays on until the network-state observer below reports something other than
        // Loading, and that observer exists only if the view model provides network state.
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)

        // A tapped section opens the Subtype screen for that filter via the activity, which also
        // records the new screen type.
        filterAdapter = FlightFilterAdapter(FilterViewType.Section) { type, filter ->
            if (Timber.treeCount() > 0) Timber.i("onclicked: type: $type filter: $filter")
            (activity as FlightsFilterActivity).replaceFragment(FilterType.Subtype, filter)
        }

        with(requireView().findViewById<RecyclerView>(R.id.recyclerView)) {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = filterAdapter
            dividerLargeInset(context)
        }
        // A change of the facets triggers a reload of the filter items
        viewModel.facets?.let { facets ->
            observe(facets) {
                it?.let {
                    viewModel.reloadFilters()
                }
            }
        }
        observe(viewModel.filterItems) {
            // A null list is shown as empty. The whole list is refreshed because the items are
            // replaced wholesale.
            filterAdapter.items = it ?: emptyList()
            filterAdapter.notifyDataSetChanged()
        }
        viewModel.getNetworkState()?.let { networkState ->
            observe(networkState) {
                requireView().findViewById<StateView>(R.id.recyclerViewState).loading(it == Loading)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Reads the count directly so the item is right even before the activity's observer has
        // run; a null count counts as 0.
        menu.findItem(R.id.resetFiltersAction).let { item ->
            item.isEnabled = (viewModel.selectedFiltersCount.value ?: 0) > 0
            item.isVisible = true
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Puts a close icon and the filter title on the activity's toolbar once the activity
        // exists.
        activity?.setToolbar(R.drawable.ic_close_24dp, getString(R.string.common_filter))
    }
}
