/*
 * Base for web-based payment screens; it derives a payment status from the URLs the web view
 * intercepts and finishes loading. Closing is blocked until the first page has finished, after
 * which canClose is true. When a finished URL counts as processed, the stored status picks a
 * success or failure message in paymentStateView. The back button, the home button and the state
 * view's button all lead to closeActivity, which calls close directly on success and otherwise
 * defers to the subclass's confirmClose.
 */
package com.pellatia.products.ui.base

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.CallSuper
import com.caltadex.common.ui.base.WebActivity
import com.caltadex.common.utils.extensions.paymentFailed
import com.caltadex.common.utils.extensions.paymentProcessed
import com.caltadex.common.utils.extensions.paymentSuccess
import com.pellatia.products.R
import com.pellatia.products.domian.enums.PaymentStatus
import com.pellatia.products.ui.reservation.payment.PaymentStateView
import timber.log.Timber

abstract class PaymentActivity : WebActivity() {

    lateinit var paymentStateView: PaymentStateView
    var paymentStatus: PaymentStatus? = null

    var enableTest = false
    var debugStateSuccess = false

    /**
     * The setter also enables or disables the action bar home button, so the button state tracks
     * whether closing is allowed.
     */
    open var canClose = false
        set(value) {
            supportActionBar?.setHomeButtonEnabled(value)
            field = value
        }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts each activity instance with no known outcome, so close attempts go through
        // confirmClose until a success URL is seen.
        paymentStatus = null

        paymentStateView = findViewById(R.id.paymentStateView)
        paymentStateView.onClick = {
            closeActivity()
        }
    }

    @CallSuper
    override fun onPageFinished(uri: Uri?) {
        Timber.w("onPageFinished $uri : paymentProcessed: ${uri?.paymentProcessed()} paymentStatus: $paymentStatus")
        canClose = true

        uri?.let {
            // Runs before the processed check, so a finished URL can set the status that the
            // branch below then displays.
            updatePaymentState(it)
            if (it.paymentProcessed()) {
                when (paymentStatus) {
                    PaymentStatus.Success -> runOnUiThread {
                        paymentStateView.successful(getString(R.string.thanks_payment_success_hint),
                            getString(R.string.common_close))
                    }
                    PaymentStatus.Failed -> runOnUiThread {
                        paymentStateView.failed(getString(R.string.thanks_payment_failed_hint),
                            getString(R.string.common_reservations)
                        )
                    }
                    else -> {}
                }
            }
        }
    }

    fun updatePaymentState(uri: Uri) {
        // The failure check comes first, so a URL matching both checks yields Failed. A URL
        // matching neither leaves the previous status unchanged.
        when {
            uri.paymentFailed() -> paymentStatus = PaymentStatus.Failed
            uri.paymentSuccess() -> paymentStatus = PaymentStatus.Success
        }
    }

    override fun shouldInterceptRequest(uri: Uri) {
        super.shouldInterceptRequest(uri)

        uri?.let {
            updatePaymentState(it)
        }
    }

    @CallSuper
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                closeActivity()
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }

        // Home is always reported as handled, even when closeActivity does nothing because
        // canClose is false.
        return true
    }

    @CallSuper
    override fun onBackPressed() {
        closeActivity()
    }

    private fun closeActivity() {
        if (canClose) {
            if (paymentStatus == PaymentStatus.Success) {
                close()
            }
            else {
                confirmClose()
            }
        }
    }

    fun loadUrl() {
        // Hides any earlier result before reloading; nothing is loaded when url is null.
        paymentStateView.hide()
        url?.let {
            webView.loadUrl(it)
        }
    }

    abstract fun confirmClose()

    abstract fun close()
}
