/*
 * Adds Context helpers that pick a toolbar logo for the selected instance's language and start one
 * sync pass across the flight, article, product and common modules.
 */
package com.pellatia.pelipecky.utils.extensions

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import androidx.work.WorkManager
import com.caltadex.articles.data.sync.ArticlesSyncWorker
import com.caltadex.common.data.workmanager.CommonSyncWorker
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.getDrawableResource
import com.pellatia.flight.data.sync.FlightsSyncWorker
import com.pellatia.pelipecky.R
import com.pellatia.products.sync.ProductsSyncWorker

val Context.pelipeckyLogo: Drawable?
    get() {
        // With defaultLang "SK" the name becomes "ic_toolbar_pelipecky_logo_sk"; a missing
        // instance or language turns the suffix into "null".
        val logoFileName = "ic_toolbar_pelipecky_logo_${AppSettingsManager.getSelectedInstance()?.defaultLang?.toLowerCase()}"
        return logoFileName.getDrawableResource(this)
            ?.let { drawableResource ->
                try {
                    // If loading the resolved resource throws, null is returned so the generic
                    // logo below is used instead.
                    AppCompatResources.getDrawable(this, drawableResource)
                } catch (ex: Exception) {
                    null
                }
            }
            ?: AppCompatResources.getDrawable(this, R.drawable.ic_toolbar_pelipecky_logo)
    }

fun Context.syncAll(force: Boolean = false) {
    val syncAllRequest = listOf(
        FlightsSyncWorker.syncAll(force),
        ArticlesSyncWorker.syncAll(force),
        ProductsSyncWorker.syncAll(force),
        CommonSyncWorker.syncAll(force)
    )
    // The four requests are enqueued as independent work, with no ordering or chaining between
    // them.
    WorkManager.getInstance(this).enqueue(syncAllRequest)
}
