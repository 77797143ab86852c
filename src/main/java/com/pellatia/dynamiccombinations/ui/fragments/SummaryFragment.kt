/*
 * Shows the last step of a dynamic combination booking: the price breakdown, trip segments,
 * passengers, note and contact email, all read from a view model shared with the host activity. On
 * creation it wires the terms checkbox and submit button, observes the reservation request, then
 * fills every section. It redraws the sections each time it is unhidden and saves the typed note
 * back to the view model when hidden. Submitting requires the checkbox, expands the price
 * dashboard, and after a short delay sends the reservation with a Base64 PNG of the whole scroll
 * content. The observer then switches the submit overlay to success or error.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.custom.ReservationSubmitView
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.toHtml
import com.caltadex.common.utils.extensions.setupPDFWebView
import com.caltadex.common.utils.extensions.toBitmap
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.TripSegmentViewDTO
import com.pellatia.dynamiccombinations.ui.custom.SummaryTripSegmentView
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationFragmentOwner
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOfferDetailViewModel
import com.pellatia.flight.data.domain.models.reservation.SummaryItem
import com.pellatia.flight.ui.custom.OrderSummaryDashboardView
import com.pellatia.flight.ui.custom.PassengerView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import java.io.ByteArrayOutputStream

class SummaryFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_summary
    /**
     * Koin's sharedViewModel scopes the instance to the activity, so the note, passengers and
     * prices set in other fragments of the flow are read here, and the note written here is seen
     * there.
     */
    private val viewModel: DynamicCombinationsOfferDetailViewModel by sharedViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and observers are attached to every new view. updateViews always runs so
        // the shared view model's current state is shown.
        initViews()
        initObserve()
        updateViews()
    }

    private fun initObserve() {
        // Only SUCCESS and ERROR change the UI; any other status falls through to the empty
        // branch, and the loading state is already shown by the submit click.
        observe(viewModel.sendingReservation) {
            when (it.status) {
                ApiResponse.Status.SUCCESS -> {
                    (activity as? DynamicCombinationFragmentOwner)?.reservationSent()
                    // On success the overlay's button redirects through BaseApp to the reservation
                    // screen and then finishes the current activity, closing this flow.
                    requireView().findViewById<ReservationSubmitView>(R.id.reservationSubmitView)
                        .setOnButtonClickedListener {
                            activity?.let { currentActivity ->
                                BaseApp.sharedInstance.redirectToFragment(
                                    R.id.reservationFragment,
                                    false,
                                    currentActivity
                                )
                                currentActivity.finish()
                            }
                        }
                    requireView().findViewById<ReservationSubmitView>(R.id.reservationSubmitView)
                        .showSuccess(getString(R.string.common_close))
                }
                ApiResponse.Status.ERROR -> {
                    (activity as? DynamicCombinationFragmentOwner)?.reservationSending(false)
                    requireView().findViewById<ReservationSubmitView>(R.id.reservationSubmitView)
                        .setOnButtonClickedListener { requireView().findViewById<ReservationSubmitView>(R.id.reservationSubmitView).visibility = View.GONE }
                    requireView().findViewById<ReservationSubmitView>(R.id.reservationSubmitView).showError()
                }
                else -> {
                }
            }
        }
    }

    private fun initViews() {
        initCheckBox()
        initSubmitButton()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing the fragment again redraws from the view model; hiding it first copies the note
        // field into viewModel.note, and view?. skips that copy when no view exists.
        if (!hidden) updateViews()
        else view?.findViewById<TextInputEditText>(R.id.noteEditText)?.let { viewModel.note = it.text?.toString() }
        hideKeyboard()
    }

    private fun updateViews() {
        updateSummary()
        updateNote()
        updateFlightContainer()
        updatePassengersContainer()
        updateInfoText()
    }

    private fun initSubmitButton() {
        // Steps run in a fixed order: check the terms, show loading, save the note, expand the
        // dashboard, and only then capture and send after the delay.
        requireView().findViewById<MaterialButton>(R.id.submitOrderButton).setOnClickListener {
            hideKeyboard()
            val checkBox = requireView().findViewById<MaterialCheckBox>(R.id.agreeTosCheckbox)
            // With the box unchecked, nothing is sent; the checkbox text turns red until the box
            // is checked, when the listener from initCheckBox restores the primary color.
            if (!checkBox.isChecked) {
                requireView().findViewById<MaterialCheckBox>(R.id.agreeTosCheckbox).setTextColor(
                    ContextCompat.getColor(
                        it.context,
                        R.color.red
                    )
                )
            } else {
                requireView().findViewById<ReservationSubmitView>(R.id.reservationSubmitView)
                    .showLoading()
                (activity as? DynamicCombinationFragmentOwner)?.reservationSending(true)
                // The note is read here because onHiddenChanged only saves it when the fragment is
                // hidden, not on submit.
                viewModel.note =
                    requireView().findViewById<TextInputEditText>(R.id.noteEditText).text?.toString()
                // Expanding all rows before capture makes the screenshot include every price line.
                requireView().findViewById<OrderSummaryDashboardView>(R.id.orderSummaryDashboard)
                    .expandAll()
                // The 300 ms delay gives the expanded dashboard time to lay out before capture;
                // view?.let skips the send if the view was destroyed meanwhile, since
                // getScreenshotAsBase64 calls requireView.
                Handler().postDelayed({
                    view?.let { viewModel.sendReservation(getScreenshotAsBase64()) }
                }, 300)
            }
        }
    }

    // Renders the whole scroll content as a PNG and returns it Base64 encoded.
    private fun getScreenshotAsBase64(): String {
        // The ScrollView's single child holds all content, so its width and height, not the
        // visible viewport, size the bitmap.
        val child =
            requireView().findViewById<ScrollView>(R.id.summaryFragmentContainer).getChildAt(0)
        val bitmap = requireView().findViewById<ScrollView>(R.id.summaryFragmentContainer)
            .toBitmap(child.width, child.height)
        val stream = ByteArrayOutputStream()
        // If toBitmap yields null nothing is written and the stream stays empty.
        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, stream)

        // Base64.DEFAULT wraps the output with line breaks.
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)
    }

    private fun initCheckBox() {
        val checkBox = requireView().findViewById<MaterialCheckBox>(R.id.agreeTosCheckbox)
        val part1 = getString(R.string.common_accept_terms_1)
        val part2 = getString(R.string.common_accept_terms_2)
        val part3 = getString(R.string.common_accept_terms_3)
        val part4 = getString(R.string.common_accept_terms_4)

        // The four string parts alternate with two links, so part2 links to the general terms URL
        // and part4 to the personal data terms URL.
        val s = "$part1 <a href=\"${AppSettingsManager.appLinks?.generalTermsUrl}\">$part2</a> $part3 <a href=\"${AppSettingsManager.appLinks?.personalDataTermsUrl}\">$part4</a>."
        checkBox.setupPDFWebView()
        checkBox.text = s.toHtml()

        // Only the checked case resets the color; unchecking keeps the current color, and red is
        // set only by a failed submit.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkBox.setTextColor(
                    ContextCompat.getColor(
                        checkBox.context,
                        com.pellatia.flight.R.color.textColorPrimary
                    )
                )
            }
        }
    }

    private fun updateInfoText() {
        val additionalText = requireView().findViewById<TextView>(R.id.additionalInfoTextView)
        // The summary text is followed by a space and the value looked up under "email" in the
        // contact details.
        additionalText.text =
            getString(R.string.dynamic_combinations_summary_info) + " " + viewModel.contactDetail.findValue(
                "email"
            )
    }

    private fun updatePassengersContainer() {
        // The container is cleared first because updateViews runs on every unhide; without this,
        // passenger views would be appended again each time.
        requireView().findViewById<LinearLayout>(R.id.passengerContainer).removeAllViews()
        viewModel.selectedPassengers.forEach {
            val passengerView =
                PassengerView(requireContext(), PassengerView.ShowType.Simple).apply {
                    data = it
                }
            requireView().findViewById<LinearLayout>(R.id.passengerContainer).addView(passengerView)
        }
    }

    private fun updateNote() {
        requireView().findViewById<TextInputEditText>(R.id.noteEditText).setText(viewModel.note)
    }

    private fun updateSummary() {
        // The list stays empty when priceSummaryResponse is null, and the dashboard then shows no
        // rows.
        val summaryData = mutableListOf<SummaryItem>()
        viewModel.priceSummaryResponse?.let { summaryDetailResponse ->
            val hotelsPrice = summaryDetailResponse.accommodation?.totalPrice
            val hotels = summaryDetailResponse.accommodation?.hotels?.map { h ->
                val hotelTitle = viewModel.getHotelDetail(h.hotelId ?: "")?.title ?: ""
                SummaryItem(
                    hotelTitle,
                    null,
                    h.price,
                    null,
                    null,
                    SummaryItem.Type.SubSubItem,
                    false,
                    true
                )
            }
            val flightPrice = summaryDetailResponse.flightPrice
            // The total row uses the response's totalPrice, or 0.0 when absent; it is not the sum
            // of the rows above it.
            val totalPrice = summaryDetailResponse.totalPrice ?: 0.0
            // Rows are added in order flight, accommodation, total. For example, flightPrice 500
            // and accommodation totalPrice 300 with two hotels gives a flight row of 500, an
            // accommodation row of 300 holding two hotel sub-rows, then the total row.
            if (flightPrice != null) {
                summaryData.add(
                    SummaryItem(
                        getString(R.string.common_flight_tickets),
                        null,
                        flightPrice,
                        null,
                        null,
                        SummaryItem.Type.SubItem
                    )
                )
            }
            if (hotelsPrice != null) {
                summaryData.add(
                    SummaryItem(
                        getString(R.string.common_accommodation),
                        null,
                        hotelsPrice,
                        null,
                        hotels?.toMutableList(),
                        SummaryItem.Type.SubItem
                    )
                )
            }
            summaryData.add(
                SummaryItem(
                    getString(R.string.order_full_price),
                    null,
                    totalPrice,
                    null,
                    null,
                    SummaryItem.Type.Summary
                )
            )
        }
        requireView().findViewById<OrderSummaryDashboardView>(R.id.orderSummaryDashboard)
            .data = summaryData
    }

    private fun updateFlightContainer() {
        viewModel.response?.let { response ->
            val allSegments = (response.segmentsData?.getAllSegments()?.map {
                TripSegmentViewDTO.fromResponse(
                    it
                )
            } ?: arrayListOf()).toMutableList()
            viewModel.addSelectedHotelsToTripSegments(allSegments)
            // The container is cleared to avoid duplicate views on redraw; when viewModel.response
            // is null the whole block is skipped and any earlier segment views remain.
            requireView().findViewById<LinearLayout>(R.id.lastCheckContainer).removeAllViews()
            allSegments.forEach {
                val tripView =
                    SummaryTripSegmentView(requireContext()).apply {
                        item = it
                    }
                requireView().findViewById<LinearLayout>(R.id.lastCheckContainer).addView(tripView)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; the fragment reads all its data from the shared view model.
         */
        fun newInstance() = SummaryFragment()
    }
}
