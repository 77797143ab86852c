/*
 * Sends Facebook app events about flight calendar requests. initFacebookSDK reads the app id and
 * name from the selected instance settings, sets up the SDK, and only then creates the shared
 * logger. The three log functions build a parameter bundle from the request's calendar and pass a
 * price to logEvent. Events sent before setup, or when no app id is configured, reach only Timber,
 * because the logger is still null.
 */
package com.pellatia.flight.data.utils.managers

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsConstants
import com.facebook.appevents.AppEventsLogger
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object FacebookSDKManager : KoinComponent {

    private val preferencesManager: BasePreferencesManager by inject<BasePreferencesManager>()

    /**
     * Stays null until initFacebookSDK runs with a non-null app id; logEvent skips the SDK call
     * while it is null.
     */
    private var logger: AppEventsLogger? = null

    fun initFacebookSDK(application: Application) {
        val appId = getAppId()
        // With no app id, nothing is configured and the logger stays null.
        appId?.let {
            FacebookSdk.setApplicationId(appId)
            Timber.i("facebookSDK appId: $appId")

            val appName = getAppName()
            FacebookSdk.setApplicationName(appName)
            Timber.i("facebookSDK appName: $appName")

            FacebookSdk.sdkInitialize(application)
            AppEventsLogger.activateApp(application)
            // Enabling automatic logging of standard app events
            FacebookSdk.setAutoLogAppEventsEnabled(true)
            FacebookSdk.fullyInitialize()

            // Created last, after the SDK is fully initialized.
            logger = AppEventsLogger.newLogger(application)
        }
    }

    /**
     * Null when no instance is selected or it has no fbId.
     */
    private fun getAppId() = AppSettingsManager.getSelectedInstance()?.instanceData?.fbId

    private fun getAppName() = AppSettingsManager.getSelectedInstance()?.instanceData?.fbName

    private fun getParamsFromRequest(request: RequestCalendar): Bundle {
        return bundleOf(
            AppEventsConstants.EVENT_PARAM_CONTENT_TYPE to "product",
            AppEventsConstants.EVENT_PARAM_CONTENT to request.calendar.toCity,
            AppEventsConstants.EVENT_PARAM_CONTENT_ID to request.calendar.calendarId,
            AppEventsConstants.EVENT_PARAM_CURRENCY to request.calendar.currency
        )
    }

    /**
     * Uses the caller's price, while the other two events use the request's total price.
     */
    fun logPurchase(request: RequestCalendar, price: Double) {
        logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, price, getParamsFromRequest(request))
    }

    fun logAddToCart(request: RequestCalendar) {
        logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, request.getTotalPrice(), getParamsFromRequest(request))
    }

    fun logContentView(request: RequestCalendar) {
        logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, request.getTotalPrice(), getParamsFromRequest(request))
    }

    private fun logEvent(eventName: String, price: Double, parameters: Bundle) {
        Timber.i("Facebook Pixel SDK, logged event $eventName with price $price and parameters: $parameters")
        logger?.logEvent(eventName, price, parameters)
    }
}
