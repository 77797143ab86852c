/*
 * Shows the reservation flow's baggage options as a sectioned list driven by the shared
 * reservation view model. On view creation it builds the adapter, whose product clicks go to
 * selectBaggageProduct and whose passenger clicks go to selectBaggagePassenger or set the variant.
 * It then wraps the RecyclerView in a StateView and observes two streams: the section list, which
 * fills the adapter, and the request status, which drives the loading, error and no-internet
 * states. initBaggage runs last, after both observers exist, and is also the retry action for both
 * failure states.
 */
package com.pellatia.flight.ui.reservation.pages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.BaggageOptionProduct
import com.pellatia.flight.data.domain.models.ProductSection
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import com.pellatia.flight.ui.reservation.adapter.SectionedAdapter
import timber.log.Timber

class ReservationBaggageFragment : ReservationBaseFragment() {
    companion object {
        fun newInstance() = ReservationBaggageFragment()
    }

    /**
     * Assigned in onViewCreated; the observers that read it are registered only after that
     * assignment, so they never see it uninitialised.
     */
    private lateinit var sectionedAdapter: SectionedAdapter

    override val enableBottom: Boolean
        get() = true

    override val titleRes: Int
        get() = R.string.order_order_baggage_list_title

    override val layoutId: Int
        get() = R.layout.fragment_reservation_recyclerview

    override val page: ReservationPage
        get() = ReservationPage.Baggage

    /**
     * Returns true unconditionally, so this check never stops the user leaving the page, whatever
     * baggage is chosen.
     */
    override fun isValid(): Boolean {
        return true
    }

    /**
     * The current page is set before updateIndicator runs, so the indicator reads this page's
     * position rather than the previous one.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        val reservationActivity = activity as ReservationActivity
        reservationActivity.pagesViewModel.currentPagePosition = page
        reservationActivity.updateIndicator()
        reservationActivity.toggleContinue(enableBottom, true)
    }

    /**
     * requireView throws IllegalStateException if this runs while the fragment has no view.
     */
    override fun showLoading(enable: Boolean) {
        requireView().findViewById<StateView>(R.id.recyclerViewState)
            .loading(enable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty and takes the selected passenger count; the cast throws
        // ClassCastException if the adapter reports a product of another type.
        sectionedAdapter = SectionedAdapter(mutableListOf(), viewModel.selectedPassengers.size,
            { _, product, _ -> viewModel.selectBaggageProduct(product as BaggageOptionProduct) },
            onPassengerClicked = { selection, variant ->
                selection?.let {
                    viewModel.selectBaggagePassenger(selection)
                }
                variant?.let {
                    viewModel.variant = variant
                }
            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = sectionedAdapter
            layoutManager = LinearLayoutManager(this@ReservationBaggageFragment.requireContext(), RecyclerView.VERTICAL, false)
        }
        // The StateView gets the list as its content view so that it can swap it for its loading
        // and error views.
        requireView().findViewById<StateView>(R.id.recyclerViewState)
            .attacheContentView(requireView().findViewById(R.id.recyclerView))
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
        observe(viewModel.baggageSectionUpdated) {
            // Each emission replaces the whole list and redraws every row, and the loading view is
            // hidden on every update.
            sectionedAdapter.list = it
            sectionedAdapter.notifyDataSetChanged()
            Timber.i("listData: $it")
            requireView().findViewById<StateView>(R.id.recyclerViewState)
                .loading(false)
            // The error state is shown once, for the first product section without items
            for (section in it) {
                // Sections that are not ProductSection are skipped, and null items count as empty;
                // with [header, empty product, empty product] the error is raised once, at the
                // first empty product.
                if (section is ProductSection) {
                    val showError = section.items.isNullOrEmpty()
                    Timber.w("listData section: showError: $showError")
                    if (showError) {
                        requireView().findViewById<StateView>(R.id.recyclerViewState)
                            .baggageError(true)
                        break
                    }
                }
            }
        }
        observe(viewModel.baggageLoading) {
            // A null response or any other status falls through to the empty branch and leaves the
            // view unchanged.
            when (it?.status) {
                ApiResponse.Status.LOADING -> {
                    showLoading(true)
                }
                ApiResponse.Status.SUCCESS -> {
                    showLoading(false)
                }
                ApiResponse.Status.ERROR -> {
                    // Connectivity is checked when the error arrives: offline shows the
                    // no-internet view, otherwise the API message; both retry through initBaggage,
                    // which feeds the same observers again.
                    if (!isInternetAvailable()) {
                        requireView().findViewById<StateView>(R.id.recyclerViewState).noInternet(true) {
                            viewModel.initBaggage()
                        }
                    } else {
                        requireView().findViewById<StateView>(R.id.recyclerViewState)
                            .error(true, message = it.error?.message) {
                            viewModel.initBaggage()
                        }
                    }
                }
                else -> {
                }
            }
        }
        // Runs after both observers are registered, so the first loading state and results reach
        // them.
        viewModel.initBaggage()
    }

}
