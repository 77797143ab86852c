/*
 * Shows a reservation page in WebActivity's web view, opening file-download links through
 * handleUrlClick and leaving other URIs unhandled. It shows loading when a page starts, and back
 * or the home button finish the activity directly.
 */
package com.pellatia.products.ui.reservation.payment

import android.net.Uri
import android.view.MenuItem

import com.caltadex.common.ui.base.WebActivity
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.containsFileDownload
import com.pellatia.products.R

class ReservationWebActivity : WebActivity() {

    override val titleRes: Int = R.string.meta_order_payment_title

    override fun handleUri(uri: Uri): Boolean {
        if (uri.containsFileDownload()) {
            handleUrlClick(uri)
            return true
        }

        return false
    }

    override fun onPageStarted() {
        loading(true)
    }

    override fun onPageFinished(uri: Uri?) {
        // Without a connection the loading indicators stay as they are.
        if (isInternetAvailable()) {
            stateView.loading(false)
            loading(false)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's up button.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
