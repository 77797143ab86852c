/*
 * A reservation step for seat options, where a row is either a seat location or a seat type. Each
 * adapter toggle updates the reservation's product set and records the product as the current
 * location or type in the shared view model. Seating data is requested first, then the adapter and
 * list are set up and the seating section is observed, all within onViewCreated. Each emission
 * refills the list and recomputes the selected price. Seats are optional, so the page is always
 * valid.
 */
package com.pellatia.flight.ui.reservation.pages

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.VERTICAL
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.dividerFullWidth
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.SeatLocation
import com.pellatia.flight.data.domain.models.SeatType
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import com.pellatia.flight.ui.reservation.adapter.SectionedAdapter

class ReservationSeatingFragment : ReservationBaseFragment() {
    companion object {
        fun newInstance(): ReservationSeatingFragment {
            return ReservationSeatingFragment()
        }
    }

    private lateinit var sectionedAdapter: SectionedAdapter
    override val enableBottom: Boolean = true
    override val titleRes = R.string.order_seating_options_title
    override val page = ReservationPage.Seating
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
        // Requested before the adapter and the observer below exist, all in this same method.
        viewModel.initSeating()
        // The when has no else branch, so products of any other kind are ignored. Both branches
        // toggle the product and also mark it as the current location or type.
        sectionedAdapter =
            SectionedAdapter(ArrayList(), viewModel.selectedPassengers.size, { type, product, selected ->
                when (product) {
                    is SeatLocation -> {
                        viewModel.toggleReservationProduct(type, product, selected)
                        viewModel.selectSeatingSeatLocation(product)
                    }

                    is SeatType -> {
                        viewModel.toggleReservationProduct(type, product, selected)
                        viewModel.selectSeatingSeatType(product)
                    }

                }

            })


        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = sectionedAdapter
            layoutManager = LinearLayoutManager(requireContext(), VERTICAL, false)
            // Uses full-width dividers, while the other pages use the plain divider.
            dividerFullWidth(context)
        }

        // Registered here in onViewCreated. Unlike the boarding page, this observer does not
        // change the StateView's loading state.
        observe(viewModel.seatingSection) {
            sectionedAdapter.list = it.toMutableList()
            sectionedAdapter.notifyDataSetChanged()
            viewModel.updatePrice(sectionedAdapter.priceOfSelectedItems())
        }
    }


    /**
     * Seat choices are optional, so continuing is never blocked.
     */
    override fun isValid(): Boolean {
        return true
    }

}
