/*
 * Abstract Android Application base that, at startup, prepares time-zone data, logging, a stored
 * key and Firebase, then leaves URLs, version data, the HTTP client, drawables and screen
 * navigation to a concrete subclass. Construction stores the running instance in the companion
 * object, whose static accessors let code without a Context reach the application, its context and
 * resources.
 */
package com.caltadex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.DrawablesHelper
import com.caltadex.common.utils.generateKeyIfNecessary
import com.caltadex.common.utils.timber.ReleaseTree
import okhttp3.OkHttpClient
import timber.log.Timber

abstract class BaseApp: Application() {

    /**
     * Runs during construction, before onCreate, so sharedInstance is set as soon as the instance
     * exists; reading it before then throws UninitializedPropertyAccessException.
     */
    init {
        sharedInstance = this
    }

    override fun onCreate() {
        // The startup steps run in this order on every process start, before any activity is
        // created.
        super.onCreate()
        AndroidThreeTen.init(this as Application)
        Timber.plant(ReleaseTree())
        generateKeyIfNecessary(applicationContext)
        FirebaseApp.initializeApp(this as Context)
    }

    abstract val configUrl: String
    abstract fun getBaseUrl(): String
    abstract val versionName: String
    abstract val versionCode: Int
    abstract fun getHttpClient(context: Context, baseUrl: () -> String): OkHttpClient
    abstract fun saveInstance(instanceUUID: String, context: Context?, application: Application? = null, isInitial: Boolean = false): Boolean
    abstract fun getLogo(context: Context): Drawable
    abstract val drawablesHelper: DrawablesHelper
    /**
     * Because defaulted parameters precede activity, callers that skip them must pass activity as
     * a named argument.
     */
    abstract fun redirectToFragment(fragmentId: Int, switchToReservations: Boolean = true, activity: Activity)
    abstract fun handleCalendarClick(calendarId: String? = null, calendar: Calendar? = null, activity: BaseActivity)
    abstract fun startDynamicCombinations(dealUrl: String, activity: Activity?)
    abstract fun handleProductClick(productViewDTO: ProductViewDTO?, subProductsDTO: SubProductsViewDTO?, activity: Activity?)
    abstract fun handleUrlClick(url: String, activity: Activity)
    abstract fun startOssLicencesActivity(activity: Activity)
    abstract fun startMainActivity(activity: Activity)
    abstract fun downloadReservation(superOrderId: String)
    abstract fun openPayment(paymentThanksUrl: String, orderId: String, activity: Activity)
    /**
     * Defaults to true; subclasses override it to report that no login is offered.
     */
    open fun hasLogin(): Boolean { return true }

    companion object {
        // Set from the constructor of the running application instance
        lateinit var sharedInstance: BaseApp
            private set

        /**
         * Each accessor delegates to sharedInstance, so it needs a constructed BaseApp.
         */
        val applicationContext: Context
            get() = sharedInstance.applicationContext

        val res: Resources
            get() = sharedInstance.resources

        val applicationInstance: Application get() = sharedInstance as Application

    }
}
