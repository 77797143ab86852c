/*
 * Each fetch time is read from and written to its preference key on every access, with no
 * in-memory copy. The setters use apply, so the new value is visible at once and reaches disk
 * later.
 */
package com.caltadex.articles.utils.managers

import android.content.Context
import com.caltadex.BaseApp
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.PreferencesManager

/**
 * Fetch bookkeeping of the articles part: when the article feed and the Toppecky list were last
 * loaded from the network, in epoch milliseconds (0 if never, or after a reset). Kept in the common
 * preferences file of [PreferencesManager].
 */
class ArticlesPreferencesManager(context: Context) : PreferencesManager(context) {

    /**
     * Each construction replaces the stored instance, so getInstance returns the most recent one.
     */
    init {
        instance = this
    }

    var articlesLastFetchTime: Long
        get() = shared.getLong(Constants.Prefs.lastArticlesFetchTime, 0L)
        set(value) = shared.edit().putLong(Constants.Prefs.lastArticlesFetchTime, value).apply()

    /**
     * Same rules as articlesLastFetchTime: 0 until first set.
     */
    var hotpeckyLastFetchTime: Long
        get() = shared.getLong(Constants.Prefs.lastHotpeckyFetchTime, 0L)
        set(value) = shared.edit().putLong(Constants.Prefs.lastHotpeckyFetchTime, value).apply()

    companion object {
        private var instance: ArticlesPreferencesManager? = null

        /**
         * The instance Koin created, or a new one on the application context when called before
         * Koin has started. All instances share the same preferences file.
         */
        @JvmStatic
        fun getInstance(): ArticlesPreferencesManager =
            instance ?: ArticlesPreferencesManager(BaseApp.applicationContext)
    }
}
