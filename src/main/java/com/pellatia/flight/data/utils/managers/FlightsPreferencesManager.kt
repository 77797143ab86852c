/*
 * Typed accessors over the preferences file shared through PreferencesManager. Download times are
 * stored as LocalDateTime text through getDateTime and putDateTime, and the two other values are
 * epoch-millisecond longs. Every write uses apply, so the new value is visible in memory at once
 * and is saved to disk in the background. Each instance registers itself in the companion, which
 * lets getInstance hand out an existing one.
 */
package com.pellatia.flight.data.utils.managers

import android.content.Context
import com.caltadex.BaseApp
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.PreferencesManager
import org.threeten.bp.LocalDateTime

/**
 * Bookkeeping of the flights part: when the geodata, presets and carriers were last downloaded,
 * when the default airports last changed and when the deals were last fetched. Kept in the common
 * preferences file of [PreferencesManager].
 */
class FlightsPreferencesManager(context: Context) : PreferencesManager(context) {

    init {
        // Every construction overwrites the stored instance, including the one getInstance builds
        // when none exists yet.
        instance = this
    }

    /**
     * Null until the airports were downloaded once; set back to null to force the next download.
     */
    var geodataLastUpdate: LocalDateTime?
        get() = getDateTime(Constants.Prefs.geoDataLastUpdate)
        set(value) = putDateTime(Constants.Prefs.geoDataLastUpdate, value)

    /**
     * Holds the same kind of value as geodataLastUpdate, for presets. null means they were never
     * downloaded.
     */
    var presetLastUpdate: LocalDateTime?
        get() = getDateTime(Constants.Prefs.presetLastUpdate)
        set(value) = putDateTime(Constants.Prefs.presetLastUpdate, value)

    var carriersLastUpdate: LocalDateTime?
        get() = getDateTime(Constants.Prefs.carriersLastUpdate)
        set(value) = putDateTime(Constants.Prefs.carriersLastUpdate, value)

    /**
     * Epoch milliseconds of the last change of the default airports, 0 if they never changed.
     */
    var defaultAirportsLastChange: Long
        get() = shared.getLong(Constants.Prefs.defaultAirportsLastChange, 0L)
        set(value) = shared.edit().putLong(Constants.Prefs.defaultAirportsLastChange, value).apply()

    /**
     * Epoch milliseconds of the last deals fetch, 0 if there was none (or it was reset).
     */
    fun getDealsLastFetchTime(): Long = shared.getLong(Constants.Prefs.lastDealsFetchTime, 0L)

    fun setDealsLastFetchTime(time: Long) = shared.edit().putLong(Constants.Prefs.lastDealsFetchTime, time).apply()

    /**
     * An unparsable string reads as null, the same as a missing key, so callers treat it as never
     * updated.
     */
    private fun getDateTime(key: String): LocalDateTime? = shared.getString(key, null)?.let {
        try {
            LocalDateTime.parse(it)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A null value stores a null string, which SharedPreferences treats as removing the key, so
     * the getter then returns null.
     */
    private fun putDateTime(key: String, value: LocalDateTime?) =
        shared.edit().putString(key, value?.toString()).apply()

    companion object {
        private var instance: FlightsPreferencesManager? = null

        /**
         * The instance Koin created, or a new one on the application context (the Room migrations
         * run before Koin may have built it). All instances share the same preferences file.
         */
        @JvmStatic
        fun getInstance(): FlightsPreferencesManager =
            instance ?: FlightsPreferencesManager(BaseApp.applicationContext)
    }
}
