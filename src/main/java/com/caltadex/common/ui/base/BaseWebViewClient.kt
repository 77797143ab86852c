/*
 * Forwards page events from a WebView to caller callbacks. When a page finishes, it reveals the
 * WebView and hides its progress bar.
 */
package com.caltadex.common.ui.base

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

open class BaseWebViewClient(
    var webView: WebView,
    var webViewProgressBar: ProgressBar,
    var onPageStarted: () -> Unit,
    var onPageFinished: (Uri?) -> Unit

) : WebViewClient() {

    /**
     * The finished URL is parsed into a Uri; a null url gives the callback null.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        webViewProgressBar.visibility = View.INVISIBLE
        webView.visibility = View.VISIBLE
        onPageFinished.invoke(url?.let { Uri.parse(url) })
    }

    /**
     * Visibility is not changed here; the caller's onPageStarted decides what to show.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onPageStarted.invoke()
    }

}
