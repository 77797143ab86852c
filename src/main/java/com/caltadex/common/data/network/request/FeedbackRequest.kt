/*
 * Holds user feedback text and rating with device details; create fills them from the Android
 * context and Build values, leaving appType as android.
 */
package com.caltadex.common.data.network.request

import android.content.Context
import android.os.Build
import android.provider.Settings

data class FeedbackRequest(
        var deviceId: String? = null,
        var appType: String = "android",
        var text: String? = null,
        var rating: Int? = null,
        var model: String? = null,
        var os: String? = null,
        var buildVersion: String? = null
) {
    companion object {
        /**
         * Device id is the ANDROID_ID secure setting; os is empty below API 23 (M), where
         * Build.VERSION.BASE_OS does not exist, and buildVersion is the SDK level as text, e.g. 29
         * becomes "29".
         */
        fun create(context: Context, text: String, rating : Int) : FeedbackRequest {
            return FeedbackRequest(
                    deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                    text = text,
                    rating = rating,
                    model = Build.MODEL,
                    os = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Build.VERSION.BASE_OS else "",
                    buildVersion = Build.VERSION.SDK_INT.toString()
            )
        }
    }
}
