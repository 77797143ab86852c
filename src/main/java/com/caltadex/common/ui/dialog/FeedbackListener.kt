/*
 * Callbacks that report a feedback request as loading, succeeded, or failed.
 */
package com.caltadex.common.ui.dialog

interface FeedbackListener {
    fun onLoading()
    fun onSuccess()
    fun onError(error: Exception?)
}
