/*
 * Tags Crashlytics reports with custom keys for the tab identifier, instance id, payment method
 * and the domain of the billing email. Each setter goes through setString, which logs the pair
 * when a Timber tree is planted and skips null values, so an earlier value for that key stays in
 * place.
 */
package com.caltadex.common.utils.timber

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.caltadex.common.data.network.request.ReservationCreate

import timber.log.Timber

object CrashlyticsManager {

    private const val CRASHLYTICS_KEY_INSTANCE_ID = "instanceId"
    private const val CRASHLYTICS_KEY_TABIDENTIFIER = "tabIdentifier"
    private const val CRASHLYTICS_KEY_PAYMENT_TYPE = "paymentType"
    private const val CRASHLYTICS_KEY_EMAIL_DOMAIN = "emailDomain"

    /**
     * add the tabIdentifier to Crashlytics.
     */
    fun setTabIdentifier(tabIdentifier: String?) {
        setString(CRASHLYTICS_KEY_TABIDENTIFIER, tabIdentifier)
    }

    /**
     * Add instanceId to Crashlytics.
     */
    fun setInstanceId(instanceId: String?) {
        setString(CRASHLYTICS_KEY_INSTANCE_ID, instanceId)
    }

    private fun setString(key: String, value: String?) {
        if (Timber.treeCount() > 0) Timber.i("CrashlyticsManager: setting key $key to value $value")
        value?.let { FirebaseCrashlytics.getInstance().setCustomKey(key, value) }
    }

    fun setReservationRelatedValues(request: ReservationCreate) {
        request.billing?.email?.let { email ->
            try {
                setString(CRASHLYTICS_KEY_EMAIL_DOMAIN, email.split("@")[1])
            } catch (e: Exception) {
                if (Timber.treeCount() > 0) Timber.e("CrashlyticsManager: invalid email. Exception: ${e.message}")
            }
        }
        setString(CRASHLYTICS_KEY_PAYMENT_TYPE, request.paymentMethod)
    }
}
