/*
 * Builds on PaymentActivity, which provides webView, paymentStatus, updatePaymentState and
 * paymentStateView. Its own parts read the title and order id from the launch intent and offer a
 * menu action that shares the current page URL. Each URI reaching handleUri or onPageFinished
 * first refreshes paymentStatus through updatePaymentState. When the URI reports a processed
 * payment, the activity then shows the success or failure view. Closing always sets RESULT_OK and
 * finishes, whatever the payment outcome was.
 */
package com.pellatia.products.ui.products.payment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.caltadex.common.utils.extensions.containsFileDownload
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.paymentProcessed
import com.pellatia.products.R
import com.pellatia.products.domian.enums.PaymentStatus
import com.pellatia.products.ui.base.PaymentActivity

import timber.log.Timber

class ProductPaymentActivity : PaymentActivity() {

    private var orderId: String? = null

    override val titleRes: Int? = null

    override var canClose = true

    //region Override

    override fun onCreate(savedInstanceState: Bundle?) {
        // Extras are read only on a fresh start, before super.onCreate runs; on recreation they
        // are not read again.
        if (savedInstanceState == null) {
            orderId = intent?.getStringExtra("argOrderId")
            intent?.getStringExtra("argTitle")?.let(::setTitle)
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Inflation is done for its side effect, and true is always returned so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean = menuInflater.inflate(R.menu.menu_product_payment, menu).let{ true }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.shareAction -> {
                shareUrl()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    //endregion

    private fun shareUrl() {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            // The subject is the activity title, which may come from argTitle; the text is the URL
            // of the page currently in webView.
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, webView.url)
        }
        startActivity(Intent.createChooser(sendIntent, getString(R.string.products_share)))
    }

    override fun handleUri(uri: Uri): Boolean {
        // Runs first so that paymentStatus reflects this URI before the processed-payment check
        // below.
        updatePaymentState(uri)

        return when {
            // A file download is checked before the payment check and takes priority over it.
            uri.containsFileDownload() -> {
                handleUrlClick(uri)
                true
            }
            uri.paymentProcessed() -> {
                // A null status, or any value other than Success or Failed, shows nothing, but the
                // URI still counts as handled.
                paymentStatus?.let {
                    when (it) {
                        // runOnUiThread ensures paymentStateView is touched on the main thread
                        // whichever thread calls this.
                        PaymentStatus.Success -> runOnUiThread { paymentStateView.successful(getString(R.string.order_new_order_success), getString(R.string.common_finish )) }
                        PaymentStatus.Failed -> runOnUiThread { paymentStateView.failed(getString(R.string.order_new_order_failure), getString(R.string.common_finish )) }
                        else -> {
                        }
                    }
                }
                true
            }
            else -> false
        }
    }

    override fun onPageStarted() {
        Timber.w("onPageStarted")
    }

    override fun onPageFinished(uri: Uri?) {
        Timber.w("onPageFinished ${uri} : paymentProcessed: ${uri?.paymentProcessed()} paymentStatus: $paymentStatus")

        // Each finished page sets canClose back to true.
        canClose = true

        uri?.let {
            // Repeats the processed-payment check for the finished page's URI, so a result page
            // also brings up the success or failure view here.
            updatePaymentState(it)

            if (it.paymentProcessed()) {
                paymentStatus?.let {
                    when (it) {
                        PaymentStatus.Success -> runOnUiThread { paymentStateView.successful(getString(R.string.order_new_order_success), getString(R.string.common_finish )) }
                        PaymentStatus.Failed -> runOnUiThread { paymentStateView.failed(getString(R.string.order_new_order_failure), getString(R.string.common_finish )) }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun confirmClose() {
        // Closes directly without asking for confirmation.
        close()
    }

    override fun close() {
        // RESULT_OK is set for success, failure or an abandoned payment alike.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
