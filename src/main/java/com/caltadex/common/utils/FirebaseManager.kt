/*
 * Logs analytics events and reads a minimum supported version code from Firebase Remote Config.
 * updateRemoteConfigIfStale fetches config and activates it, and can use a persisted staleConfig
 * flag to force one immediate fetch. getMinSupportedVersionCode only sees activated values: it
 * maps the app's package name to a config key and decodes the JSON stored there with the shared
 * Moshi instance.
 */
package com.caltadex.common.utils

import androidx.core.os.bundleOf
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.caltadex.BaseApp
import com.caltadex.common.domain.models.firebase.MinVersionCode
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object FirebaseManager : KoinComponent {

    private const val REFERRER_EVENT_KEY = "INSTALL_REFERRER_URL"
    private const val REFERRER_URL = "referrer_url"

    private const val PAYMENT_FAILED = "payment_failed"
    private const val TABIDENTIFIER = "tabIdentifier"

    private val preferencesManager: BasePreferencesManager by inject()

    /**
     * The Kotlin reflection factory lets Moshi build adapters for Kotlin classes such as
     * MinVersionCode.
     */
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun logPaymentFail(tabIdentifier: String?) {
        // A null tabIdentifier is still put into the bundle under its key.
        Firebase.analytics.logEvent(PAYMENT_FAILED, bundleOf(TABIDENTIFIER to tabIdentifier))
    }

    fun logReferrer(referrerUrl: String?) {
        Firebase.analytics.logEvent(REFERRER_EVENT_KEY, bundleOf(REFERRER_URL to referrerUrl))
    }

    fun updateRemoteConfigIfStale() {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        // 3600 * 12 is 43200 seconds, so a fetch within twelve hours of the last one is served
        // from cache.
        var minimumRequiredIntervalInSeconds = 3600 * 12.toLong()
        if (preferencesManager.staleConfig) {
            // The flag is cleared before the fetch result is known, so a failed forced fetch does
            // not repeat; the next call uses the 12-hour interval.
            minimumRequiredIntervalInSeconds = 0
            preferencesManager.staleConfig = false
        }
        firebaseRemoteConfig.fetch(minimumRequiredIntervalInSeconds)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // Fetched values stay inactive until activate runs, so reads return the
                    // earlier values until then.
                    firebaseRemoteConfig.activate()
                }
            }
    }

    fun getMinSupportedVersionCode(): Int? {
        return try {
            // If the package has no entry in the map, the result is null and Remote Config is not
            // read.
            val key: String? = Constants.Firebase.minVersionCodes[BaseApp.applicationContext.packageName]

            if (key != null) {
                getObject<MinVersionCode>(key)?.minVersionCode
            } else {
                null
            }
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    private fun getString(key: String): String =
            FirebaseRemoteConfig.getInstance().getString(key)

    /**
     * Reified T supplies T::class.java for the adapter. Empty or unparsable JSON is logged and
     * gives null instead of throwing.
     */
    private inline fun <reified T> getObject(key: String): T? {
        val jsonAdapter = moshi.adapter<T>(T::class.java)
        val json = FirebaseRemoteConfig.getInstance().getString(key)
        var obj: T? = null
        if (json.isNotEmpty()) {
            try {
                obj = jsonAdapter.fromJson(json)
            } catch (e: Exception) {
                Timber.e(e)
                e.printStackTrace()
            }
        } else {
            Timber.e("Unable to retrieve object for key: $key")
        }

        return obj
    }

    private inline fun <reified T> getObjectList(key: String): List<T>? {
        // The type is built with newParameterizedType because List::class.java alone gives Moshi
        // no element type.
        val jsonAdapter = moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java))
        val json = FirebaseRemoteConfig.getInstance().getString(key)
        var obj: List<T>? = null

        if (json.isNotEmpty()) {
            try {
                obj = jsonAdapter.fromJson(json)
            } catch (e: Exception) {
                Timber.e(e)
                e.printStackTrace()
            }
        } else {
            Timber.e("Unable to retrieve object list for key: $key")
        }
        return obj
    }
}
