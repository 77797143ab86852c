/*
 * A reservation step that lists payment methods in a sectioned list and keeps the one the user
 * picks in the shared reservation view model. Creating the view builds the adapter, attaches the
 * list to its StateView and subscribes to the payment list before asking the view model to load
 * it. Each adapter callback stores or clears the chosen method and refreshes the bottom price. The
 * page is valid only while a method is held.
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
import com.pellatia.flight.data.domain.models.PaymentMethodProduct
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import com.pellatia.flight.ui.reservation.adapter.SectionedAdapter

class ReservationPaymentMethodFragment : ReservationBaseFragment() {
    companion object {
        fun newInstance(): ReservationPaymentMethodFragment {
            return ReservationPaymentMethodFragment()
        }
    }


    private lateinit var sectionedAdapter: SectionedAdapter
    override val page = ReservationPage.PaymentMethod
    override var enableBottom = true
    override val titleRes = R.string.order_payment
    override val layoutId: Int = R.layout.fragment_reservation_recyclerview
    override fun prepareHeader(item: RequestCalendar?) {
        (activity as ReservationActivity).apply {
            pagesViewModel.currentPagePosition = page
            updateIndicator()
            toggleContinue(enableBottom, false)
        }
    }


    override fun showLoading(enable: Boolean) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reflects a selection already kept in the shared view model, for example when the page is
        // rebuilt after a method was chosen.
        updateBottomPrice(viewModel.paymentMethodSelected != null)
    }

    override fun isValid(): Boolean {
        return viewModel.paymentMethodSelected != null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A selected item becomes the payment method and a deselected one resets it to null, so at
        // most one method is held; the cast throws if the adapter ever reports a product that is
        // not a PaymentMethodProduct.
        sectionedAdapter = SectionedAdapter(ArrayList(), viewModel.selectedPassengers.size, { type, product, selected ->
            viewModel.paymentMethodSelected = if (selected) {
                (product as PaymentMethodProduct)
            } else {
                null
            }
            updateBottomPrice(viewModel.paymentMethodSelected != null)
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = sectionedAdapter
            layoutManager = LinearLayoutManager(requireContext(), VERTICAL, false)
            divider(context)
        }
        requireView().findViewById<StateView>(R.id.recyclerViewState)
            .attacheContentView(requireView().findViewById<RecyclerView>(R.id.recyclerView))


        // Each emission replaces the adapter's whole list and redraws every row.
        observe(viewModel.paymentList) {
            sectionedAdapter.list = it
            sectionedAdapter.notifyDataSetChanged()
        }
        // Called after the observer is registered, in the same method.
        viewModel.initPayments()
    }
}
