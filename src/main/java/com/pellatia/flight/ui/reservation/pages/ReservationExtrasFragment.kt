/*
 * Shows the extra-services page of the reservation flow as a sectioned list where the user picks
 * add-on products. The adapter is built with two callbacks: one passes selection changes to the
 * shared view model, and the other opens a comparison or premium-service screen. Each emission of
 * the view model's section list is loaded into the adapter, and the total price of the selected
 * items is sent back to the view model. Choices made on the launched screens come back through
 * onActivityResult, matched by request codes 1003 and 1007, and are applied as selections.
 */
package com.pellatia.flight.ui.reservation.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.dividerFullWidth
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightExtraProduct
import com.pellatia.flight.data.domain.models.InsuranceProduct
import com.pellatia.flight.data.domain.models.Section
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.FlightReservationItem
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import com.pellatia.flight.ui.reservation.adapter.SectionedAdapter
import com.pellatia.flight.ui.reservation.comparison.ReservationInsuranceComparisonActivity
import com.pellatia.flight.ui.reservation.premium_service.PremiumServiceActivity

class ReservationExtrasFragment : ReservationBaseFragment() {

    /**
     * Assigned in onViewCreated before the observer that reads it is registered.
     */
    private lateinit var sectionedAdapter: SectionedAdapter

    override val titleRes: Int = R.string.order_extra_services
    override val layoutId: Int = R.layout.fragment_reservation_recyclerview
    override val page: ReservationPage = ReservationPage.Extras
    override val enableBottom: Boolean = true


    /**
     * The calendar argument is not used; it marks this page as current, refreshes the step
     * indicator and sets the continue button from enableBottom.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        (activity as ReservationActivity).pagesViewModel.currentPagePosition = page
        (activity as ReservationActivity).updateIndicator()
        (activity as ReservationActivity).toggleContinue(enableBottom, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts with an empty list and is filled by the observer below; the passenger
        // count is read once, at creation.
        sectionedAdapter = SectionedAdapter(
            ArrayList(), viewModel.selectedPassengers.size, { serviceItem, product, selected ->
                viewModel.toggleReservationProduct(serviceItem, product, selected)
            },
            { item, product ->
                if (item == FlightReservationItem.Insurance) {
                    val intent = Intent(requireActivity(), ReservationInsuranceComparisonActivity::class.java)
                    // Sends the whole insurance list and the tapped product's id to the comparison
                    // screen.
                    intent.putExtra("argInsuranceProducts", viewModel.insuranceProducts as ArrayList<InsuranceProduct>)
                    intent.putExtra("argInsuranceId", product.id)
                    // The request code 1003 must match the insurance branch in onActivityResult.
                    startActivityForResult(intent, 1003)
                } else if (item == FlightReservationItem.CustomerServices) {
                    val intent = Intent(requireActivity(), PremiumServiceActivity::class.java)
                    // The product travels under the same extra key that onActivityResult reads
                    // back for request code 1007.
                    intent.putExtra("argInsuranceProduct", product)
                    startActivityForResult(intent, 1007)
                }
            })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = sectionedAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView.dividerFullWidth(recyclerView.context)

        val stateView = requireView().findViewById<StateView>(R.id.recyclerViewState)
        // Links the state view to the list so it can swap between them.
        stateView.attacheContentView(recyclerView)

        // Each emission replaces the adapter's whole list and redraws it. The price is then taken
        // from the adapter, so it always reflects the list just shown.
        observe(viewModel.flightServiceSectionList) {
            sectionedAdapter.list = it as MutableList<Section>
            sectionedAdapter.notifyDataSetChanged()

            viewModel.updatePrice(sectionedAdapter.priceOfSelectedItems())
        }

        // Called after observe is set up so the first section list reaches the adapter.
        viewModel.initServices()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // isValid is always true on this page, so the continue button is always enabled.
        continueButton.isEnabled = isValid()
    }

    /**
     * A result counts only with RESULT_OK and an extra of the expected type; otherwise the as?
     * cast yields null and nothing happens. A returned product is always set to selected, never
     * deselected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1003 -> { //insurance
                if (resultCode == Activity.RESULT_OK) {
                    (data?.getSerializableExtra("argInsuranceProduct") as? InsuranceProduct)?.let {
                        viewModel.toggleReservationProduct(FlightReservationItem.Insurance, it, true)
                    }
                }
            }
            1007 -> { //customerService
                if (resultCode == Activity.RESULT_OK) {
                    (data?.getSerializableExtra("argInsuranceProduct") as? FlightExtraProduct)?.let {
                        viewModel.toggleReservationProduct(FlightReservationItem.CustomerServices, it, true)
                    }
                }
            }
            else -> {
                // Request codes this page did not start are passed to the base class.
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun isValid(): Boolean = true

    /**
     * Left empty, so this page shows no loading state of its own.
     */
    override fun showLoading(enable: Boolean) {

    }

    companion object {
        /**
         * Creates the fragment with no arguments; everything it needs comes from the shared view
         * model.
         */
        fun newInstance(): ReservationExtrasFragment {
            val fragment = ReservationExtrasFragment()
            return fragment
        }
    }
}
