package com.caltadex.common.utils.extensions

import android.webkit.JavascriptInterface

import timber.log.Timber

/**
 * Interface for communicate between JS and Java
 */
class WebInterface(val clickListener: ((position: Int) -> Unit)?) {
    /**
     * Triggered when user clicks on a webElement. Allows to receive information
     * about the element position.
     *
     * @param value : The position of the clicked element
     */
    @JavascriptInterface
    fun elementPosition(value: String) {
        // Skips building the log string when no Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.w("elementPosition -> $value")
        }
        // Called from JavaScript on a WebView thread, not the main thread. A non-numeric value
        // throws NumberFormatException.
        clickListener?.invoke(value.toInt())
    }

    /**
     * The page scripts call this object by this name, so it must match the one given when the
     * interface is added.
     */
    companion object {
        /**
         * Name of javascript interface.
         */
        const val name = "PeliApp"
    }
}
