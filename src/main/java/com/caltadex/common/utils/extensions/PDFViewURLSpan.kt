/*
 * A URL span whose click opens PDFWebViewActivity instead of the default link handling, passing
 * the URL and an optional title resource as extras.
 */
package com.caltadex.common.utils.extensions

import android.content.Intent
import android.text.style.URLSpan
import android.view.View

import com.caltadex.common.ui.base.PDFWebViewActivity

import java.io.Serializable

import timber.log.Timber

class PDFViewURLSpan(url: String, var title: Int? = null) : URLSpan(url) {
    override fun onClick(widget: View) {
        // The log call runs only when at least one Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.w("customTabsURLSpan url: $url")
        widget.context.startActivity(Intent(widget.context, PDFWebViewActivity::class.java)
                .apply {
                    putExtra("argUrl", url)
                    // The cast selects the Serializable overload of putExtra, so a null title can
                    // still be put.
                    putExtra("argTitle", title as Serializable?)
                })
    }
}
