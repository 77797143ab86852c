/*
 * Sends analytics events through the Exponea SDK. Each post helper builds its own event properties
 * and passes them to trackExponeaEvent. That method merges in device, app and user defaults from
 * getDefaultProperties, logs the map, and tracks the event only once the SDK is initialized.
 */
package com.caltadex.common.utils

import android.content.Context
import android.os.Build

import com.exponea.sdk.Exponea
import com.exponea.sdk.models.PropertiesList
import com.caltadex.common.utils.managers.LoginManager

import timber.log.Timber

//region properties

private fun getDefaultProperties(context: Context?): Map<String, Any> {
    // If anything throws, such as the package lookup or the !! on versionName, an empty map comes
    // back, so events still go out with their own properties.
    try {
        return hashMapOf(
            "app_version" to (if (context != null) context.packageManager.getPackageInfo(context.packageName, 0).versionName!! else ""),
            "device_model" to Build.MODEL,
            "device_type" to "mobile",
            "os_name" to "Android",
            "os_version" to Build.VERSION.RELEASE,
            "sdk" to Build.VERSION.SDK_INT.toString()
        ).apply {
            // These keys are added only when the settings or login data actually hold a value.
            AppSettingsManager.getAppSettings()?.uid?.let { put("WL_ID", it) }
            AppSettingsManager.getSelectedInstance()?.uid?.let { put("WLI_ID", it) }
            LoginManager.currentlyLoggedUserEmail?.let { put("email", it) }
        }
    } catch (e: Exception) {
        Timber.e(e)
        e.printStackTrace()
    }
    return HashMap()
}

fun trackExponeaEvent(
    context: Context?,
    properties: HashMap<String, Any> = HashMap(),
    eventType: String?
) {
    // Defaults are written after the caller's entries, so a default key replaces a caller key of
    // the same name. The passed map, including the default argument, is changed in place.
    properties.putAll(getDefaultProperties(context))
    Timber.i("Exponea event: $eventType with data; $properties")
    // The event is logged either way but is dropped when the SDK is not initialized.
    if (Exponea.isInitialized) {
        Exponea.trackEvent(PropertiesList(properties), eventType = eventType)
    }
}

fun postReservationLoadEvent(context: Context, success: Boolean, orderId: String? = null) {
    val props = hashMapOf<String, Any>(
        "status" to success
    )
    // The order ID is included only when one is given.
    orderId?.let { props["orderID"] = it }

    trackExponeaEvent(
        context,
        props,
        "reservaiton_load"
    )
}

fun postRegionChangeEvent(context: Context, originalRegionCode: String?, changedRegionCode: String) {
    // No event is sent when the original region is unknown.
    originalRegionCode?.let {
        trackExponeaEvent(
            context,
            hashMapOf(
                "original_region" to originalRegionCode,
                "changed_region" to changedRegionCode
            ),
            "region_changed"
        )
    }

}

fun postBookingEvent(context: Context, waitTime: Int, paymentMethodID: String?) {
    val props = hashMapOf<String, Any>(
        "waitTime" to waitTime,
        "web_wersion" to "app"
    )

    // The payment method is included only when an ID is given.
    paymentMethodID?.let { props["paymentMethod"] = it }

    trackExponeaEvent(
        context,
        props,
        "booking_confirmation_waitscreen"
    )
}

/**
 * The full name is sent as given under the first_name key, and the consent flag as a boolean.
 */
fun postOptInEvent(context: Context, fullName: String, email: String, agreed: Boolean) {
    trackExponeaEvent(
        context,
        hashMapOf(
            "first_name" to fullName,
            "email" to email,
            "consent_list" to agreed
        ),
        "double_opt_in"
    )
}

fun postPushEvent(context: Context, utm: String, location: String? =null, category:String? = null) {
    val props = hashMapOf<String, Any>(
        "utm" to utm
    )
    // Location and category are each added only when non-null.
    location?.let { props["location"] = it }
    category?.let { props["article_category"] = it }
    trackExponeaEvent(
        context,
        props,
        "push_clicked"
    )
}



//endregion
