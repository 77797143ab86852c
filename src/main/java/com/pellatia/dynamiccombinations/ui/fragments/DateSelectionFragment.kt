/*
 * Shows flight offers from a view model shared with the activity in a vertical list, and drives a
 * state view for loading and failures. onViewCreated builds the adapter and the list first, then
 * subscribes to three streams. The offers-load status switches the loading state and routes
 * errors, the result list goes to the adapter, and next-page failures become a toast. Adapter
 * callbacks pass item clicks, month and tag filters and load-more requests to the view model, and
 * a chosen offer is handed to the activity for navigation. After a no-connection failure, a reload
 * waits until the network comes back.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.showToast
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.FlightResultView
import com.pellatia.dynamiccombinations.ui.custom.adapter.FlightResultAdapter
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationFragmentOwner
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOffersViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DateSelectionFragment : BaseFragment(), InternetConnectionObserver {

    companion object {
        fun newInstance() = DateSelectionFragment()
    }

    /**
     * Resolved from the activity rather than the fragment, so every fragment hosted there gets the
     * same instance and the same offers state.
     */
    private val offersViewModel: DynamicCombinationsOffersViewModel by lazy(LazyThreadSafetyMode.NONE) {
        requireActivity().getViewModel()
    }

    override val layoutId = R.layout.fragment_date_selection

    private var adapter: FlightResultAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initViews must come before initObserve: updateViews goes through adapter?, so a list
        // delivered while the adapter is still null would be skipped.
        initViews(view)

        initObserve()
    }


    private fun initObserve() {
        observe(offersViewModel.loadingOffers) { res ->
            val (status, _, error) = res

            // Any status other than LOADING, ERROR included, hides the loading state before the
            // error state is shown.
            showLoadingOffers(status == ApiResponse.Status.LOADING)

            when (status) {
                ApiResponse.Status.ERROR -> loadingError(error)
                else -> Unit
            }
        }

        observe(offersViewModel.resultViews) { items ->
            updateViews(items)
        }

        observe(offersViewModel.loadingNextPage) { res ->
            when (res.status) {
                ApiResponse.Status.ERROR -> {
                    requireContext().showToast(
                        res.error?.message ?: getString(R.string.common_base_error)
                    )
                }
                else -> Unit
            }
        }

    }

    private fun updateViews(items: List<FlightResultView>) {
        adapter?.submitList(items)
    }


    /**
     * One-shot retry action: it is set only on a no-connection failure and cleared right after it
     * runs, so later network callbacks do not reload again.
     */
    private var onInternetRestored: (() -> Unit)? = null

    override fun onNetworkAvailabilityChanged() {
        if (isInternetAvailable()) {
            onInternetRestored?.let { it.invoke(); onInternetRestored = null }
        }
    }

    private fun loadingError(error: Exception?) {
        when (error) {
            is NoConnectionException -> {
                requireView().findViewById<StateView>(R.id.stateView)
                    .noInternet(true)

                // The reload is deferred until onNetworkAvailabilityChanged sees internet again,
                // and a newer no-connection failure replaces the pending action.
                onInternetRestored = { reload() }
            }

            else -> {
                // Any other error, including a null one, shows its message, which may be null,
                // with a retry action that reloads right away.
                requireView().findViewById<StateView>(R.id.stateView)
                    .error(true, error?.message) { reload() }
            }
        }
    }

    private fun reload() {
        offersViewModel.loadOffers()
    }

    private fun showLoadingOffers(show: Boolean) {
        requireView().findViewById<StateView>(R.id.stateView)
            .loading(show)
    }

    private fun initViews(view: View) {
        adapter = FlightResultAdapter(
            context = requireActivity(),
            onItemClick = { flightId ->
                flightId?.let {
                    (activity as DynamicCombinationFragmentOwner)
                        .continueToFlightDetail(
                            offerId = it,
                            dealUrl = offersViewModel.dealUrl
                        )
                }
            },
            onMonthClickListener = { month ->
                offersViewModel.filterByMonth(month.code)
            },
            onChipCheckedListener = { tag, value ->
                tag?.let { offersViewModel.filterByTag(it, value) }
            },
            onLoadMoreListener = { offersViewModel.loadNextPage() }
        )

        requireView().findViewById<RecyclerView>(R.id.flightResultRecyclerView).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        }

        requireView().findViewById<RecyclerView>(R.id.flightResultRecyclerView).apply {
            adapter = this@DateSelectionFragment.adapter
        }
    }

}
