/*
 * Runs the final reservation step: once the view is created it calls the view model's submit and
 * shows each status of the submit response in reservationSubmitView. The header setup hides the
 * step indicator and shows a close icon in place of the up arrow. The view's button and the home
 * item both depend on whether viewModel.orderId is set. With an order id, the button opens payment
 * and closing asks for confirmation first. Without one, the button and the home item leave the app
 * task at once.
 */
package com.pellatia.flight.ui.reservation.pages

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.showAlertDialog
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.data.utils.extensions.pelicanLogo
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import kotlinx.android.synthetic.main.fragment_reservation_submit.*

class ReservationSubmitFragment : ReservationBaseFragment() {
    companion object {
        fun newInstance(): ReservationSubmitFragment {
            return ReservationSubmitFragment()
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_reservation_submit
    override val enableBottom: Boolean
        get() = false
    override val titleRes: Int
        get() = R.string.reservation_in_progress
    override val page: ReservationPage
        get() = ReservationPage.Submit

    override fun prepareHeader(item: RequestCalendar?) {
        val activity = activity as ReservationActivity
        // Records Submit as the current page in the activity's shared pages view model.
        activity.pagesViewModel.currentPagePosition = page
        activity.stepIndicator.visibility = View.GONE

        // The bottom bar stays visible, without its price row, because enableBottom is false here.
        activity.toggleContinue(showWithPrice = enableBottom, show = true)
        activity.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reservationSubmitView.loadImage(context?.pelicanLogo)
        reservationSubmitView.setOnButtonClickedListener {
            // A non-null orderId means an order exists, so the button leads to payment rather than
            // closing.
            if (viewModel.orderId != null) {
                openPayment()
            } else {
                closeActivity()
            }
        }

        observe(viewModel.submitResponse) { response ->
            when (response.status) {
                ApiResponse.Status.LOADING -> reservationSubmitView.showLoading()
                ApiResponse.Status.SUCCESS -> reservationSubmitView.showSuccess()
                ApiResponse.Status.ERROR -> reservationSubmitView.showError()
                else -> {}
            }
        }

        viewModel.submit()
    }

    private fun openPayment() {
        // Does nothing if there is no orderId or the fragment is detached; the thanks URL and the
        // payment call use the same orderId.
        viewModel.orderId?.let { orderId ->
            activity?.let {
                BaseApp.sharedInstance.openPayment(
                    AppSettingsManager.getReservationPaymentThanksUrl(orderId),
                    orderId,
                    it
                )
            }
        }
    }

    fun closeActivity() {
        // Closing is ignored while a submission is still in progress.
        if (viewModel.isSendingReservation()) return
        if (viewModel.orderId != null) {
            // With an order placed, closing needs confirmation. The dialog can't be cancelled, so
            // only Close (which calls finishNotYetPaid) or Stay ends it.
            showAlertDialog  {
                setTitle(R.string.reservation_not_paid)
                setMessage(R.string.reservation_success_close_hint)
                setPositiveButton(R.string.common_close) { _, _ -> (activity as? ReservationActivity)?.finishNotYetPaid() }
                setNegativeButton(R.string.common_stay) { d, _ -> d.dismiss() }
                setCancelable(false)
            }
        } else {
            // With no order id, finishAffinity closes this activity and the ones below it in the
            // task.
            activity?.finishAffinity()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeActivity()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // This page has no inputs to check, so it always counts as valid.
    override fun isValid(): Boolean {
        return true
    }

    // Loading is shown by reservationSubmitView, so this hook does nothing.
    override fun showLoading(enable: Boolean) {
    }

}
