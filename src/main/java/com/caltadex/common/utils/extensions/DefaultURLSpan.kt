/*
 * A link span that logs its URL when a logging tree is planted and passes clicks to the app's
 * shared URL handler. It does nothing when the activity or URL is null.
 */
package com.caltadex.common.utils.extensions

import android.app.Activity
import android.text.style.URLSpan
import android.view.View
import com.caltadex.BaseApp
import timber.log.Timber

class DefaultURLSpan(url: String, var activity:Activity?) : URLSpan(url) {
    override fun onClick(widget: View) {
        if(Timber.treeCount() > 0) Timber.w("customTabsURLSpan url: $url")
        if (activity!=null && url!=null) activity?.let {
            BaseApp.sharedInstance.handleUrlClick(url,it)
        }
    }
}
