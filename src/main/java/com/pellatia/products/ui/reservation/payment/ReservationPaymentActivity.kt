/*
 * Hosts the reservation payment page in the web view provided by PaymentActivity and turns the
 * URIs it sees into outcomes. Each URI first goes to updatePaymentState; file-download links are
 * opened through handleUrlClick, and the processed-payment URI shows the success or failure panel
 * based on paymentStatus. Leaving an unpaid page asks for confirmation, and closing sends the app
 * to the reservation screen before finishing. In debug builds debugFlow can drive the page through
 * a test payment.
 */
package com.pellatia.products.ui.reservation.payment

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.lifecycleScope

import com.caltadex.BaseApp
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.containsFileDownload
import com.caltadex.common.utils.extensions.paymentProcessed
import com.pellatia.products.BuildConfig
import com.pellatia.products.R
import com.pellatia.products.domian.enums.PaymentStatus
import com.pellatia.products.ui.base.PaymentActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class ReservationPaymentActivity : PaymentActivity() {

    private var orderId: String? = null

    override val titleRes: Int? = R.string.meta_order_payment_title

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order id is read from the intent only on a fresh start, and before super.onCreate so
        // it is set before the base setup runs.
        if (savedInstanceState == null) {
            orderId = intent?.getStringExtra("argOrderId")
        }

        super.onCreate(savedInstanceState)
    }

    override fun handleUri(uri: Uri): Boolean {
        // Runs for every URI, before the download and processed checks, so downloads also pass
        // through it.
        updatePaymentState(uri)

        if (uri.containsFileDownload()) {
            handleUrlClick(uri)
            return true
        }

        if (uri.paymentProcessed()) {
            // Any other status shows no panel, but the URI still counts as handled.
            when (paymentStatus) {
                PaymentStatus.Success -> runOnUiThread {
                    paymentStateView.successful(
                        getString(R.string.thanks_payment_success_hint),
                        getString(R.string.common_close)
                    )
                }

                PaymentStatus.Failed -> runOnUiThread {
                    paymentStateView.failed(
                        getString(R.string.thanks_payment_failed_hint),
                        getString(R.string.common_reservations)
                    )
                    Timber.e("Payment failed")
                }

                else -> Unit
            }

            return true
        }

        return false
    }

    override fun onPageStarted() {
        Timber.w("onPageStarted")
    }

    override fun confirmClose() {
        showAlertDialog {
            setTitle(R.string.reservation_not_paid)
            setMessage(R.string.reservation_success_close_hint)
            setPositiveButton(R.string.common_close) { _, _ ->
                close()
            }
            setNegativeButton(R.string.common_stay) { dialog, _ ->
                loadUrl()
                dialog.dismiss()
            }
            // Not cancelable, so the user has to pick close or stay.
            setCancelable(false)
        }
    }

    override fun close() {
        BaseApp.sharedInstance.redirectToFragment(R.id.reservationFragment, activity = this)
        finish()
    }

    // Debug-only helper that loads the test payment page and then the processed page
    fun debugFlow(success: Boolean) {
        if (BuildConfig.DEBUG) {
            lifecycleScope.launch {
                delay(1000L)

                val payUrl = AppSettingsManager.getReservationPaymentTestUrl(orderId, success)
                Timber.w("load orderId:$orderId testUrl: $payUrl")
                webView.loadUrl(payUrl)
            }
            lifecycleScope.launch {
                delay(2000L)

                val payUrl = AppSettingsManager.processedPaymentUrl(orderId)
                Timber.w("load orderId:$orderId processed: $payUrl")
                webView.loadUrl(payUrl)
            }
        }
    }
}
