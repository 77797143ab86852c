/*
 * Shows the final summary step of a reservation and hands the reservation to the Submit page. It
 * reads from the shared reservation view model: loading status, summary items and discount codes
 * are observed, and the flight recaps and passenger rows are built once from its request and
 * selected passengers. The next button needs the terms checkbox ticked and a connection. It then
 * expands the activity's dashboard and waits 300 ms. After that it stores a Base64 PNG of the
 * scroll content in viewModel.summarySnapshot, saves the note, reports the purchase and replaces
 * the page with Submit. The snapshot is taken before the replacement, while the views still exist.
 */
package com.pellatia.flight.ui.reservation.pages

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.findValue
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.setupPDFWebView
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.toBitmap
import com.caltadex.common.utils.extensions.toFreshLiveData
import com.caltadex.common.utils.extensions.toHtml
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.data.utils.managers.FacebookSDKManager
import com.pellatia.flight.ui.custom.PassengerView
import com.pellatia.flight.ui.custom.flight.FlightRecapView
import com.pellatia.flight.ui.custom.reservation.DiscountCodeItemView
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import java.io.ByteArrayOutputStream
import kotlinx.android.synthetic.main.fragment_reservation_summary.*
import timber.log.Timber

class ReservationSummaryFragment : ReservationBaseFragment() {

    companion object {
        fun newInstance() = ReservationSummaryFragment()
    }

    override val page = ReservationPage.Summary
    /**
     * Passed to toggleContinue in prepareHeader, so the activity's shared continue control stays
     * off; this page moves on through its own nextButton.
     */
    override val enableBottom= false
    override val layoutId = R.layout.fragment_reservation_summary
    override val titleRes = R.string.order_order_summary
    /**
     * Marks Summary as the activity's current page so updateIndicator highlights it.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        (activity as ReservationActivity).run {
            pagesViewModel.currentPagePosition = page
            updateIndicator()
            toggleContinue(enableBottom, false)
        }
    }

    override fun showLoading(enable: Boolean){
        stateView.loading(enable)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets stateView swap the scroll content for its loading, error or no-internet views.
        stateView.attacheContentView(nestedScrollView)
        prepareExpandableListView()
        prepareFlightContainer()
        preparePassengerContainer()
        prepareDiscountCodes()

        nextButton.setOnClickListener {

            // An unticked box only turns its text red; the listener set further down restores the
            // primary colour once it is ticked.
            if (!agreeTosCheckbox.isChecked) {
                agreeTosCheckbox.setTextColor(ContextCompat.getColor(it.context, R.color.red))
            } else {
                hideKeyboard()
                (activity as? ReservationActivity)?.let {
                    // Without a connection only a message is shown
                    if (!it.isInternetAvailable()) {
                        it.showSnack(it.getString(R.string.common_no_internet_connection))
                        return@setOnClickListener
                    }


                    // The dashboard is expanded before the screenshot so the captured bitmap
                    // includes every summary section.
                    it.orderSummaryDashboard.expandAll()
                    // Give the expanded dashboard time to lay out before the screenshot
                    Handler().postDelayed({

                        // Must run before replaceFragment below, because the screenshot reads the
                        // views this page owns.
                        getScreenshotAsBase64()
                        // The note is read only when allowNote is true, which matches when
                        // noteLayout is shown.
                        if (viewModel.allowNote()) {
                            viewModel.note = it.noteEditText.text.toString()
                        }

                        viewModel.apply {
                            FacebookSDKManager.logPurchase(
                                request, totalPrice ?: 0.0
                            )

                        }

                        it.replaceFragment(ReservationPage.Submit)
                    }, 300)
                }
            }
        }

        noteLayout.visibility = if (viewModel.allowNote()) View.VISIBLE else View.GONE
        viewModel.allowNote()

        val email = viewModel.contactDetail?.data?.findValue("email")
            ?: viewModel.selectedPassengers.firstOrNull()?.info?.email
            ?: ""

        val textToShow =
            getString(R.string.order_order_email_info_text) + " " + email

        textNote.text = textToShow.toHtml()//first check email detail then from passenger data

        agreeTosCheckbox.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.agreeToNewsletter = isChecked
        }
        agreeTosCheckbox.apply {
            val agreeTermsText = getString(R.string.order_accept_terms_reservation_1)
            val agreeTermsLink = getString(R.string.order_accept_terms_reservation_2)
            val agreeTermsLink2 = getString(R.string.order_accept_terms_reservation_3)
            val agreeTermsAllVendors = getString(R.string.order_accept_terms_all_vendors)
            val agreeTermsLinkPersonalData =
                getString(R.string.order_accept_terms_reservation_4)
            val agreeInsurance = getString(R.string.common_accept_terms_insurance)


            // The insurance terms link is inserted only when the reservation has insurance;
            // otherwise the sentence goes straight from the general terms link to the next clause.
            val insuranceTwo =
                if (viewModel.hasInsurance()) " <a href=\"${AppSettingsManager.appLinks?.insuranceTermsUrl}\">$agreeInsurance</a>"
                else ""

            val interpolatedText =
                "$agreeTermsText <a href=\"${AppSettingsManager.appLinks?.generalTermsUrl}\">$agreeTermsLink</a>,$insuranceTwo $agreeTermsLink2 <a href=\"${AppSettingsManager.appLinks?.personalDataTermsUrl}\">$agreeTermsLinkPersonalData</a>, $agreeTermsAllVendors."

            setupPDFWebView()
            text = interpolatedText.toHtml()

            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
                }
            }
        }
    }

    /**
     * The page is valid only while the terms checkbox is ticked.
     */
    override fun isValid(): Boolean {
        return agreeTosCheckbox.isChecked
    }

    private fun prepareExpandableListView() {
        // On ERROR, the view shows the no-internet state when there is no connection and the
        // generic error state otherwise. Both retry through initSummary, which feeds this same
        // observer again.
        observe(viewModel.summaryLoading) {
            when (it) {
                ApiResponse.Status.LOADING -> showLoading(true)
                ApiResponse.Status.SUCCESS -> showLoading(false)
                ApiResponse.Status.ERROR -> {
                    if (!isInternetAvailable())
                        stateView.noInternet(true) {
                            viewModel.initSummary()
                        }
                    else {
                        stateView.error(true, reloadDataCallback = {
                            viewModel.initSummary()
                        })
                    }
                }

                else -> Unit
            }
        }
        observe(viewModel.summaryItems) {
            orderSummaryDashboard.data = it
        }

        // Called after both observers are registered, so the first LOADING status and the items it
        // produces are both seen.
        viewModel.initSummary()
    }

    private fun prepareFlightContainer() {
        // The container is cleared first so that recreating the view does not duplicate the
        // recaps. The two recaps are the outbound leg (isThere true) and the return leg (isThere
        // false), neither underlined.
        lastCheckContainer.removeAllViews()
        lastCheckContainer.addView(calendarDetailRecap(viewModel.request, true, false))
        lastCheckContainer.addView(calendarDetailRecap(viewModel.request, false, false))
    }

    private fun calendarDetailRecap(
        data: RequestCalendar,
        isThere: Boolean = true,
        underline: Boolean = true
    ): View {
        // isThere and underline are given both to the constructor and to set.
        return FlightRecapView(requireContext(), data, isThere, underline, false).apply {
            set(data, isThere, underline)
        }
    }

    private fun preparePassengerContainer() {
        passengerContainer.removeAllViews()
        viewModel.selectedPassengers.forEach {
            passengerContainer.addView(
                PassengerView(
                    requireContext(),
                    PassengerView.ShowType.Simple
                ).apply {
                    // The flag is written onto the passenger model itself before the model is
                    // assigned to the view as data. The same rule decides whether the baggage
                    // container is visible.
                    it.showBaggageButton = shouldDisplayBaggageIcon(it)
                    data = it
                    baggageContainerView.visibility =
                        if (shouldDisplayBaggageIcon(it)) View.VISIBLE else View.GONE
                }
            )
        }
    }

    /**
     * Infants never get the icon. Other passengers get it when the request detail has baggage or
     * the passenger picked baggage. For example, an adult with detail.hasBaggage null and
     * hasSelectedBaggage false gets false.
     */
    private fun shouldDisplayBaggageIcon(passenger: Passenger): Boolean {
        return passenger.assignedType != PassengerType.Infant && ((viewModel.request.detail?.hasBaggage == true) || passenger.hasSelectedBaggage)
    }

    private fun prepareDiscountCodes() {
        // Shows a short snack for each check result: accepted when true, not accepted when false.
        observe(viewModel.discountCodeUpdate.toFreshLiveData()) {
            requireActivity().showSnack(
                if (it) R.string.common_code_accepted else R.string.common_code_not_accepted,
                Snackbar.LENGTH_SHORT
            )
        }
        // Each emission rebuilds the whole list and hides the container when the list is null or
        // empty. Logging runs only when a Timber tree is planted.
        observe(viewModel.discountCodes) { list ->
            if (Timber.treeCount() > 0) {
                Timber.i(null as Throwable?, "discountCodes: $list")
            }
            showCouponContainer.isVisible = !list.isNullOrEmpty()
            showCouponContainer.removeAllViews()
            list.forEachIndexed { index, discountCode ->
                if (Timber.treeCount() > 0) {
                    Timber.i(null as Throwable?, "discountCode withBottomLine: ${index != list.lastIndex}")
                }
                // Every item except the last gets a bottom line. With three codes, indices 0 and 1
                // get true and index 2 gets false.
                showCouponContainer.addView(
                    DiscountCodeItemView(
                        requireContext(),
                        null,
                        discountCode,
                        index != list.lastIndex
                    ) {
                        // The item's remove action passes its code back to the view model, which
                        // emits an updated list here.
                        viewModel.removeDiscountCode(it)
                    }
                )
            }
            // The input is cleared after every list update, including one caused by removing a
            // code.
            couponEditText.text?.clear()
            showCouponContainer.requestLayout()
        }
        couponCheckButton.setOnClickListener {
            // The raw text is sent to the view model as entered; the result arrives through
            // discountCodeUpdate and discountCodes.
            viewModel.checkDiscount(couponEditText.text.toString())
            hideKeyboard()
        }
    }

    internal fun getScreenshotAsBase64() {
        val _view: View = nestedScrollView
        val childView = nestedScrollView.getChildAt(0)
        // The bitmap is sized to the scroll view's child, so it covers the whole content and not
        // only the visible part.
        val bm = _view.toBitmap(childView.width, childView.height)
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect. If no bitmap is produced, the
        // stream stays empty and an empty string is stored.
        bm?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val byteImage = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT inserts line breaks into the encoded text.
        viewModel.summarySnapshot = Base64.encodeToString(byteImage, Base64.DEFAULT)

    }

}
