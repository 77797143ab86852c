/*
 * Injects a script from the app's assets into the page shown by a web view, after replacing every
 * APP_NAME placeholder in it with the given name.
 */
package com.caltadex.common.utils.extensions

import android.util.Base64
import android.webkit.WebView

import com.caltadex.BaseApp

import java.io.InputStream

import timber.log.Timber

fun WebView.inject(file_name: String, name: String) {
    try {
        val inputStream: InputStream = BaseApp.applicationContext.assets.open(file_name)
        val buffer = inputStream.bufferedReader().use { it.readText() }
        val replace = buffer.replace("APP_NAME", name)
        // NO_WRAP keeps the Base64 text on one line so it fits inside the single-quoted JavaScript
        // string literal built below.
        val encoded: String = Base64.encodeToString(replace.toByteArray(), Base64.NO_WRAP)

        this.loadUrl(
            "javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    // Tell the browser to BASE64-decode the string into your script !!!
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()"
        )
    } catch (e: Exception) {
        // Any failure, such as a missing asset, is only logged, and only when a Timber tree is
        // planted.
        if (Timber.treeCount() > 0) {
            Timber.e("javascripContent: ${e.localizedMessage}")
        }
    }
}
