/*
 * Adds headers to every outgoing OkHttp request. The app version code is always added; the X-WL,
 * X-WL-INSTANCE and Exponea cookie headers are added only when their values exist.
 */
package com.caltadex.common.data.network

import com.exponea.sdk.Exponea
import com.caltadex.BaseApp
import com.caltadex.common.utils.AppSettingsManager

import okhttp3.Interceptor
import okhttp3.Response

class PeliInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        requestBuilder.addHeader("X-App-Version", "${BaseApp.sharedInstance.versionCode}")
        AppSettingsManager.getAppSettings()?.let { appSettings ->
            appSettings.uid?.let { uid ->
                requestBuilder.addHeader("X-WL", uid)
            }
        }

        AppSettingsManager.getSelectedInstance()?.let { instance ->
            instance.uid?.let {
                requestBuilder.addHeader("X-WL-INSTANCE", it)
            }
        }

        // The cookie is read only after the SDK reports that it is initialized.
        if (Exponea.isInitialized) {
            Exponea.customerCookie?.let {
                requestBuilder.addHeader("X-Exponea-Cookie", it)
            }
        }

        // addHeader appends rather than replaces, so a header already on the request is kept
        // alongside the new one.
        return chain.proceed(requestBuilder.build())
    }
}
