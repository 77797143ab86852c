/*
 * Supplies the Robolectric application for the common layer's tests. It runs BaseApp's own
 * start-up unchanged, then starts Koin with the common module, sends every URL to serverUrl and
 * turns each navigation hook into a label appended to opened. A test can change serverUrl at any
 * time, because configUrl and getBaseUrl read it on every call rather than once. For example, with
 * the default value, configUrl is serverUrl followed by "config.json". Tests then read opened to
 * see which screens the app asked for, and in what order.
 */
package com.caltadex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.drawable.ColorDrawable
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.di.commonAppModule
import com.caltadex.common.utils.DrawablesHelper
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * The application of the common layer's tests (robolectric.properties), while the app's own application class is out
 * of the build: BaseApp's start-up as it is, with the server URL that a test sets.
 */
class TestBaseApp : BaseApp() {
    /**
     * Keeps its trailing slash so that appending "config.json" or a request path gives a valid
     * URL.
     */
    var serverUrl = "http://localhost/"
    /**
     * One entry per navigation call, oldest first; it is never cleared here, so entries build up
     * over a whole test.
     */
    val opened = mutableListOf<String>()

    override fun onCreate() {
        super.onCreate()
        // Koin with the common module, as the app's application starts it. Started once per Robolectric sandbox and
        // never stopped: AppSettingsManager (an object) keeps the BasePreferencesManager it first injected.
        if (GlobalContext.getOrNull() == null) startKoin { androidContext(this@TestBaseApp); modules(commonAppModule) }
    }

    /**
     * A getter, not a stored value, so it is recomputed from serverUrl on each read.
     */
    override val configUrl get() = serverUrl + "config.json"
    override fun getBaseUrl() = serverUrl
    override val versionName = "1.0"
    override val versionCode = 1
    /**
     * A plain client with default settings; the baseUrl supplier is never called.
     */
    override fun getHttpClient(context: Context, baseUrl: () -> String) = OkHttpClient()
    /**
     * Reports every instance save as done without storing anything.
     */
    override fun saveInstance(instanceUUID: String, context: Context?, application: Application?, isInitial: Boolean) = true
    override fun getLogo(context: Context) = ColorDrawable()
    override val drawablesHelper = object : DrawablesHelper {}
    /**
     * This hook and the ones below record a short text label instead of starting an activity, so
     * tests compare strings rather than intents.
     */
    override fun redirectToFragment(fragmentId: Int, switchToReservations: Boolean, activity: Activity) {
        opened += "fragment $fragmentId"
    }
    override fun handleCalendarClick(calendarId: String?, calendar: Calendar?, activity: BaseActivity) {
        opened += "calendar $calendarId"
    }
    override fun startDynamicCombinations(dealUrl: String, activity: Activity?) {
        opened += "deal $dealUrl"
    }
    override fun handleProductClick(productViewDTO: ProductViewDTO?, subProductsDTO: SubProductsViewDTO?, activity: Activity?) {
        opened += "product"
    }
    override fun handleUrlClick(url: String, activity: Activity) {
        opened += "url $url"
    }
    override fun startOssLicencesActivity(activity: Activity) {
        opened += "licences"
    }
    override fun startMainActivity(activity: Activity) {
        opened += "main"
    }
    override fun downloadReservation(superOrderId: String) {
        opened += "reservation $superOrderId"
    }
    override fun openPayment(paymentThanksUrl: String, orderId: String, activity: Activity) {
        opened += "payment $orderId"
    }
}
