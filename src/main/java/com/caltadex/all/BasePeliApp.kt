/*
 * Serves as the shared application class. On start it launches Koin with the app modules and
 * registers itself for activity lifecycle callbacks. It then sets night mode, starts remote config
 * and creates the notification channels and the global Coil image loader. Its BaseApp overrides
 * send URL clicks and the payment, calendar, product and deal screens to the matching handlers and
 * activities, and queue reservation syncs on WorkManager. Network setup picks the API base address
 * from a one-time UUID or the saved instance and builds an OkHttp client with PeliInterceptor
 * added.
 */
package com.caltadex.all

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.WorkManager

import coil.Coil
import coil.ImageLoader
import coil.util.CoilUtils

import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.caltadex.BaseApp
import com.caltadex.all.di.allAppModules
import com.caltadex.all.utils.ProductsHelper
import com.caltadex.all.utils.extensions.saveSelectedInstance
import com.caltadex.articles.utils.handlers.ArticlesUrlClickHandler
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.PeliInterceptor
import com.caltadex.common.di.makeBaseOkHttpClientBuilder
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.domain.products.SubProductsViewDTO
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.FirebaseManager
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.ExponeaManager
import com.caltadex.common.utils.extensions.defaultNightMode
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsMainActivityNormal
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.utils.handlers.FlightsUrlClickHandler
import com.pellatia.products.sync.ProductsSyncWorker
import com.pellatia.products.ui.reservation.payment.ReservationPaymentActivity

import java.io.IOException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.UnrecoverableKeyException
import java.security.cert.CertificateException

import okhttp3.OkHttpClient

import org.koin.android.ext.android.inject
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

abstract class BasePeliApp : BaseApp(), Application.ActivityLifecycleCallbacks {

    /**
     * Injected lazily through Koin, so it can only be read after startKoin in onCreate has run;
     * reading it earlier throws because Koin is not started.
     */
    private val prefManager: BasePreferencesManager by inject()
    private var mockinized = false

    /**
     * Count of activities currently between onStart and onStop; 0 means none is started.
     */
    private var activityReferences = 0

    abstract fun fillMockData()

    @Throws(
        IOException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    abstract fun mockinize(builder: OkHttpClient.Builder)

    override fun saveInstance(
        instanceUUID: String,
        context: Context?,
        application: Application?,
        isInitial: Boolean
    ): Boolean {
        return saveSelectedInstance(
            instanceUUID,
            context,
            application,
            isInitial
        )
    }

    override fun downloadReservation(superOrderId: String) {
        // WorkManager runs the request built for this order in the background, so this call
        // returns at once and the work does not depend on the calling screen staying open.
        WorkManager.getInstance(this).enqueue(ProductsSyncWorker.syncReservation(superOrderId))
    }

    override fun openPayment(paymentThanksUrl: String, orderId: String, activity: Activity) {
        // The URL and order id travel as extras, so ReservationPaymentActivity has to read them
        // under these same keys.
        Intent(activity, ReservationPaymentActivity::class.java).let {
            it.putExtra("argUrl", paymentThanksUrl)
            it.putExtra("argOrderId", orderId)
            activity.startActivity(it)
        }
    }

    override fun handleUrlClick(url: String, activity: Activity) {
        // The flights handler gets the first chance; the articles handler is tried only when it
        // returns false, so a URL both could take goes to flights.
        if (!FlightsUrlClickHandler.handleUrlClick(url, activity)) {
            ArticlesUrlClickHandler.handleUrlClick(url, activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
        // The pre-increment makes this fire only when the count goes from 0 to 1 and the started
        // activity is not itself changing configuration.
        if (++activityReferences == 1 && !activity.isChangingConfigurations) {
            // First launch is marked over only once an app instance is selected, so the flag stays
            // true until a selection exists.
            if (prefManager.selectedAppInstanceUUID.isNotEmpty() && prefManager.isFirstLaunch) {
                prefManager.isFirstLaunch = false
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        // Mirrors the increment in onActivityStarted; reaching 0 means no started activity
        // remains.
        if (--activityReferences == 0) {
            val isChangingConfigurations = activity.isChangingConfigurations

        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    override fun handleCalendarClick(calendarId: String?, calendar: Calendar?, activity: BaseActivity) {
        Intent(activity, CalendarActivity::class.java).let {
            it.putExtra("argCalendarId", calendarId)
            // This putExtra call compiles only because Calendar is Serializable or Parcelable; a
            // null id or calendar is stored as a null extra.
            it.putExtra("argCalendar", calendar)
            activity.startActivity(it)
        }

    }

    override fun getBaseUrl(): String {
        // A one-time UUID, when set, overrides the saved instance for this single call.
        val uuid = BaseApiService.getOneTimeUuid() ?: prefManager.selectedAppInstanceUUID
        val appInstance = AppSettingsManager.getApiUrl(uuid)
        // Cleared right after use, so the next call falls back to the selected instance.
        BaseApiService.setOneTimeUuid(null)


        // Ensures a trailing slash: a value ending in "v1" becomes "v1/", one already ending in
        // "/" is kept, and a null or empty value passes through untouched.
        val apiUrl = if (appInstance.isNullOrEmpty() || appInstance.last().toString() == "/") {
            appInstance
        } else {
            "$appInstance/"
        }
        // Only a null value from the settings falls back to the built-in default address.
        val url =  (apiUrl ?: "https://www.travel-app.example/api/")
        return url
    }

    override fun getHttpClient(context: Context, baseUrl: () -> String): OkHttpClient {
        // The baseUrl lambda is handed on unevaluated, so the address is read when the builder
        // needs it; PeliInterceptor is added after anything the base builder already set up.
        val clientBuilder: OkHttpClient.Builder = makeBaseOkHttpClientBuilder(context, baseUrl).apply {
            addInterceptor(PeliInterceptor())
        }

        return clientBuilder.build()
    }

    override fun onCreate() {
        super.onCreate()


        // Koin has to start first because prefManager resolves through it and is read later in
        // this method.
        startKoin {
            // use AndroidLogger as Koin Logger; at ERROR, since Koin 3.1's timing of module loading (INFO) fails on the
            // Kotlin 1.7 standard library (IncompatibleClassChangeError on kotlin.time.TimeMark)
            androidLogger(Level.ERROR)

            // use the Android context given there
            androidContext(this@BasePeliApp)
            // module list
            modules(allAppModules)
        }

        // Registered in Application.onCreate, before any activity starts, so the counter sees
        // every start and stop.
        registerActivityLifecycleCallbacks(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        defaultNightMode()

        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // A fetch made within 3600 seconds (one hour) of the last successful one is answered from
        // cached values.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()

        remoteConfig.setConfigSettingsAsync(configSettings)

        // Asynchronous and not awaited; the fetched values become active only when the task
        // completes, not before the following lines run.
        remoteConfig.fetchAndActivate()


        // Exponea is set up here only when an instance is already selected; on a launch without
        // one it is not initialized by this method.
        if (prefManager.selectedAppInstanceUUID.isNotEmpty()) {
            ExponeaManager.init(this)
        }

        createNotificationChannels()
        initCoilImageLoader()
        FirebaseManager.updateRemoteConfigIfStale()
    }

    private fun initCoilImageLoader() {
        val imageLoader = ImageLoader.Builder(this)
            .availableMemoryPercentage(0.4) // Use 40% of the app's available application memory to cache images in memory
            .okHttpClient {
                // Update the security provider before any network request
                ProviderInstaller.installIfNeeded(this)
                // Enable caching to disk.
                OkHttpClient.Builder().cache(CoilUtils.createDefaultCache(this)).build()
            }.build()

        // Setting it globally makes every later Coil request in the app use this memory cache and
        // disk-cached client.
        Coil.setImageLoader(imageLoader)
    }

    private fun createNotificationChannels() {
        // Inside each with block, this is the channel id resource Int; getString still resolves to
        // the application's method because Int has none.
        with (R.string.notification_channel_web_id) {
            createNotificationChannel(
                this,
                getString(R.string.web),
                getString(R.string.web)
            )
        }

        with (R.string.notification_channel_reservation_id) {
            createNotificationChannel(
                this,
                getString(R.string.common_reservations),
                getString(R.string.common_reservations)
            )
        }

        with (R.string.notification_channel_articles_id) {
            createNotificationChannel(
                this,
                getString(R.string.articles_articles),
                getString(R.string.articles_articles)
            )
        }

        with (R.string.notification_channel_toppecky_id) {
            createNotificationChannel(
                this,
                getString(R.string.common_hotpecky),
                getString(R.string.common_hotpecky)
            )
        }

        with (R.string.notification_channel_calendar_id) {
            createNotificationChannel(
                this,
                getString(R.string.calendars_top_bar_title_calendars),
                getString(R.string.articles_articles)
            )
        }
    }

    /**
     * Only the id is a resource id; the name and description parameters take text that is already
     * resolved.
     */
    private fun createNotificationChannel(
        @StringRes channelIdRes: Int,
        channelNameRes: String,
        channelDescriptionRes: String
    ) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(channelIdRes)
            val name = channelNameRes
            val descriptionText = channelDescriptionRes
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            // Register the channel with the system
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel whose id already exists updates its name and description instead
            // of adding a second one, so this can run on every start.
            notificationManager.createNotificationChannel(channel)
        }
    }

    override fun startDynamicCombinations(dealUrl: String, activity: Activity?) {
        // A null activity makes the whole call do nothing.
        activity?.let {
            Intent(it, DynamicCombinationsMainActivityNormal::class.java).let { intent ->
                intent.putExtra("argDealUrl", dealUrl)
                it.startActivity(intent)
            }
        }
    }

    override fun handleProductClick(productViewDTO: ProductViewDTO?, subProductsDTO: SubProductsViewDTO?, activity: Activity?) {
        // Passes all three arguments on to ProductsHelper unchanged, nulls included.
        ProductsHelper.handleProductClick(productViewDTO, subProductsDTO, activity)
    }
}
