/*
 * Sends ok2curl's cURL lines to Timber debug logging, skipping them when no Timber tree is
 * planted.
 */
package com.caltadex.all

import com.moczul.ok2curl.logger.Loggable

import timber.log.Timber

/**
 * Logger implementation for cURL output
 */
private object OkCurlLogger : Loggable {
    override fun log(message: String) {
        if (Timber.treeCount() > 0) {
            Timber.d("OkCURL: $message")
        }
    }
}
