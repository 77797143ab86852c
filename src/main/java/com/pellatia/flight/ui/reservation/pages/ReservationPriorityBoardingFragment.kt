/*
 * A reservation step that shows optional boarding products in a sectioned list. Each selection
 * toggle from the adapter goes straight to the shared view model. Loading starts in onViewCreated,
 * and the boarding section is observed in onActivityCreated, which the fragment lifecycle runs
 * after onViewCreated. Each emission refills the adapter, hides the loading state and sends the
 * summed price of the selected rows back to the view model. The page is always valid, so the user
 * can continue without picking anything.
 */
package com.pellatia.flight.ui.reservation.pages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.VERTICAL
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.divider
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import com.pellatia.flight.ui.reservation.adapter.SectionedAdapter

class ReservationPriorityBoardingFragment : ReservationBaseFragment() {
    companion object {
        fun newInstance(): ReservationPriorityBoardingFragment {
            return ReservationPriorityBoardingFragment()
        }
    }

    /**
     * Assigned in onViewCreated. The observer in onActivityCreated reads it, which is only safe
     * because that callback runs later.
     */
    private lateinit var sectionedAdapter: SectionedAdapter
    /**
     * Boarding options are optional, so this page never blocks continuing.
     */
    override fun isValid(): Boolean {
        return true
    }

    override val enableBottom: Boolean = true
    override val titleRes = R.string.order_boarding_options_title
    override val page = ReservationPage.PriorityBoarding
    override val layoutId: Int = R.layout.fragment_reservation_recyclerview
    override fun prepareHeader(item: RequestCalendar?) {
        (activity as ReservationActivity).apply {
            pagesViewModel.currentPagePosition = page
            updateIndicator()
            toggleContinue(enableBottom, true)
        }
    }

    override fun showLoading(enable: Boolean) {
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(enable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first callback forwards the product type, the product and its new selection state to
        // the view model, which keeps the reservation's product set.
        sectionedAdapter = SectionedAdapter(
            ArrayList(),
            viewModel.selectedPassengers.size,
            { type, product, selected ->
                viewModel.toggleReservationProduct(type, product, selected)
            },
            { type, product ->

            }
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = sectionedAdapter
            layoutManager = LinearLayoutManager(requireContext(), VERTICAL, false)
            divider(context)
        }
        requireView().findViewById<StateView>(R.id.recyclerViewState)
            .attacheContentView(requireView().findViewById<RecyclerView>(R.id.recyclerView))



        viewModel.initBoarding()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // toMutableList gives the adapter its own copy of the emitted list. The price is read only
        // after the new list is set, so it matches the selected flags in that data.
        observe(viewModel.boardingSection) {
            sectionedAdapter.list = it.toMutableList()
            sectionedAdapter.notifyDataSetChanged()
            requireView().findViewById<StateView>(R.id.recyclerViewState).loading(false)
            viewModel.updatePrice(sectionedAdapter.priceOfSelectedItems())
        }
    }
}
