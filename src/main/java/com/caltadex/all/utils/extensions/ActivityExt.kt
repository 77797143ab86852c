/*
 * Switches the selected app instance and schedules background syncs: saveSelectedInstance stores a
 * new instance UUID, re-initialises the Facebook SDK and, unless this is the first selection,
 * calls syncAll, which enqueues the flights, articles, products and common sync workers together.
 */
package com.caltadex.all.utils.extensions

import android.app.Application
import android.content.Context
import androidx.work.WorkManager
import com.caltadex.BaseApp
import com.caltadex.articles.data.sync.ArticlesSyncWorker
import com.caltadex.common.data.workmanager.CommonSyncWorker
import com.caltadex.common.utils.extensions.saveSelectedInstanceCommon
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.data.sync.FlightsSyncWorker
import com.pellatia.flight.data.utils.managers.FacebookSDKManager
import com.pellatia.products.sync.ProductsSyncWorker

fun saveSelectedInstance(instanceUUID: String, context: Context?, application: Application? = null, isInitial: Boolean = false) : Boolean {
    // Selecting the instance already stored does nothing and returns false, so callers can tell
    // whether anything changed.
    if (instanceUUID != BasePreferencesManager.getInstance().selectedAppInstanceUUID) {
        saveSelectedInstanceCommon(instanceUUID, context, isInitial)
        val app = application ?: BaseApp.applicationInstance
        FacebookSDKManager.initFacebookSDK(app)
        context?.let {
            // The initial selection skips the forced sync, and a null context skips it as well.
            if (!isInitial)
                it.syncAll(true)
        }
        return true
    }
    return false
}

fun Context.syncAll(force: Boolean = false, forceAppSettings: Boolean = false) {
    val workManager = WorkManager.getInstance(this)
    var list = listOf(
            FlightsSyncWorker.syncAll(force),
            ArticlesSyncWorker.syncAll(force),
            ProductsSyncWorker.syncAll(force),
            CommonSyncWorker.syncAll(force || forceAppSettings)
    )

    workManager.enqueue(list)
}
