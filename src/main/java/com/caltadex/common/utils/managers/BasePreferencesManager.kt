/*
 * Each property reads or writes its own key in the shared preferences on every access; the setters
 * use apply, so a new value is seen at once and reaches disk later. Objects go through Moshi
 * adapters built once per instance. appSettings and instanceSettings keep the last parsed text and
 * object, so unchanged text is not parsed twice, while contactDetail is parsed on every read. Any
 * failed parse yields null instead of throwing.
 */
package com.caltadex.common.utils.managers

import android.content.Context
import android.location.Location
import com.caltadex.BaseApp
import com.caltadex.common.domain.enums.ThemeSettings
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.domain.models.ContactDetailModel
import com.caltadex.common.domain.models.appsetings.AppSettings
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettings
import com.caltadex.common.utils.Constants
import com.squareup.moshi.JsonAdapter
import org.threeten.bp.LocalDateTime

/**
 * Values shared by all parts of the app: the selected instance, app and instance settings, the
 * logged-in user, theme, rating and notification bookkeeping. Everything lives in the common
 * preferences file of [PreferencesManager]; objects are kept as JSON written with the app's Moshi.
 */
class BasePreferencesManager(context: Context) : PreferencesManager(context) {

    /**
     * Each construction replaces the stored instance, so getInstance returns the most recent one.
     */
    init {
        instance = this
    }

    /**
     * Built by the network module's moshi(), so Dates are read and written with MoshiDateAdapter
     * here too.
     */
    private val appMoshi = com.caltadex.common.di.moshi()

    /**
     * Public, unlike the other adapters, so code outside this class can use it.
     */
    val appSettingsTypeAdapter: JsonAdapter<AppSettings> = appMoshi.adapter(AppSettings::class.java)

    private val instanceSettingsTypeAdapter: JsonAdapter<InstanceSettings> =
        appMoshi.adapter(InstanceSettings::class.java)

    private val contactDetailTypeAdapter: JsonAdapter<ContactDetailModel> =
        appMoshi.adapter(ContactDetailModel::class.java)

    /**
     * Empty until the user picks an instance.
     */
    var selectedAppInstanceUUID: String
        get() = shared.getString(Constants.Prefs.selectedAppInstance, null) ?: ""
        set(value) = shared.edit().putString(Constants.Prefs.selectedAppInstance, value).apply()

    /**
     * -1 means that no user is logged in.
     */
    var userLoggedInId: Int
        get() = shared.getInt(Constants.Prefs.userLoggedInId, -1)
        set(value) = shared.edit().putInt(Constants.Prefs.userLoggedInId, value).apply()

    /**
     * Null until first written, or after null is stored.
     */
    var userLoggedInEmail: String?
        get() = shared.getString(Constants.Prefs.userLoggedInEmail, null)
        set(value) = shared.edit().putString(Constants.Prefs.userLoggedInEmail, value).apply()

    /**
     * True until something stores false.
     */
    var isFirstLaunch: Boolean
        get() = shared.getBoolean(Constants.Prefs.isFirstLaunch, true)
        set(value) = shared.edit().putBoolean(Constants.Prefs.isFirstLaunch, value).apply()

    /**
     * The RSA-wrapped AES key used on devices below API 23.
     */
    var aesKey: String?
        get() = shared.getString(PreferencesManager.KEY_AES, null)
        set(value) = shared.edit().putString(PreferencesManager.KEY_AES, value).apply()

    /**
     * The raw text that the cached object was parsed from; null until the first read finds stored
     * text.
     */
    private var cachedAppSettingsJson: String? = null
    private var cachedAppSettings: AppSettings? = null

    /**
     * Assigning null stores a null string, which removes the key, so the getter then returns null.
     */
    var appSettings: AppSettings?
        get() {
            // Example: the first read parses; further reads of the same text return the same
            // object; after the setter stores new text, the next read parses again.
            val json = shared.getString(Constants.Prefs.appSettings, null) ?: return null
            // Parsed again only when the stored text has changed.
            if (json != cachedAppSettingsJson) {
                // A parse failure caches null together with the text, so bad text is not parsed
                // again until it changes.
                cachedAppSettings = try {
                    appSettingsTypeAdapter.fromJson(json)
                } catch (e: Exception) {
                    null
                }
                cachedAppSettingsJson = json
            }
            return cachedAppSettings
        }
        set(value) = shared.edit()
            .putString(Constants.Prefs.appSettings, value?.let { appSettingsTypeAdapter.toJson(it) })
            .apply()

    /**
     * Time of the last complete settings sync in epoch milliseconds, 0 if there was none.
     */
    var appSettingsLastFetchTime: Long
        get() = shared.getLong(Constants.Prefs.appSettingsFetch, 0L)
        set(value) = shared.edit().putLong(Constants.Prefs.appSettingsFetch, value).apply()

    private var cachedInstanceSettingsJson: String? = null
    private var cachedInstanceSettings: InstanceSettings? = null

    /**
     * Cached and stored exactly as appSettings: one parse per distinct text, null on missing or
     * unreadable text, and assigning null removes the key.
     */
    var instanceSettings: InstanceSettings?
        get() {
            val json = shared.getString(Constants.Prefs.instanceSettings, null) ?: return null
            if (json != cachedInstanceSettingsJson) {
                cachedInstanceSettings = try {
                    instanceSettingsTypeAdapter.fromJson(json)
                } catch (e: Exception) {
                    null
                }
                cachedInstanceSettingsJson = json
            }
            return cachedInstanceSettings
        }
        set(value) = shared.edit()
            .putString(Constants.Prefs.instanceSettings, value?.let { instanceSettingsTypeAdapter.toJson(it) })
            .apply()

    /**
     * Stored through the typed [ContactDetailModel], so the country reads back as a Country. Only
     * fields with a counterpart in the model are kept.
     */
    var contactDetail: ContactDetailFormData?
        get() {
            // There is no cache here: each read parses again and returns a new object.
            val json = shared.getString(Constants.Prefs.userData, null) ?: return null
            return try {
                contactDetailTypeAdapter.fromJson(json)?.toFormData()
            } catch (e: Exception) {
                null
            }
        }
        set(value) = shared.edit()
            .putString(
                Constants.Prefs.userData,
                value?.let { contactDetailTypeAdapter.toJson(ContactDetailModel.fromFormData(it)) }
            )
            .apply()

    var themeSettings: ThemeSettings
        get() {
            // A stored number that no enum entry carries falls back to FollowSystem, as a missing
            // key does.
            val stored = shared.getInt(Constants.Prefs.themeSettings, ThemeSettings.FollowSystem.value)
            return ThemeSettings.values().firstOrNull { it.value == stored } ?: ThemeSettings.FollowSystem
        }
        set(value) = shared.edit().putInt(Constants.Prefs.themeSettings, value.value).apply()

    /**
     * Last known device location, or null before one was saved.
     */
    var location: Location?
        get() {
            // Coordinates are kept as text because SharedPreferences has no double type; missing
            // or unparsable text for either one gives null, and assigning null clears all three
            // keys.
            val latitude = shared.getString(Constants.Prefs.location_latitude, null)?.toDoubleOrNull()
            val longitude = shared.getString(Constants.Prefs.location_longitude, null)?.toDoubleOrNull()
            if (latitude == null || longitude == null) return null
            // Only latitude, longitude and provider come back, and other Location fields keep
            // their defaults; the provider name is "prefs" when none was stored.
            return Location(shared.getString(Constants.Prefs.location_provider, null) ?: "prefs").apply {
                this.latitude = latitude
                this.longitude = longitude
            }
        }
        set(value) = shared.edit()
            .putString(Constants.Prefs.location_latitude, value?.latitude?.toString())
            .putString(Constants.Prefs.location_longitude, value?.longitude?.toString())
            .putString(Constants.Prefs.location_provider, value?.provider)
            .apply()

    var rateAppDialogLastShowed: LocalDateTime?
        get() = shared.getString(Constants.Prefs.rateAppDialogLastShowed, null)?.let {
            try {
                LocalDateTime.parse(it)
            } catch (e: Exception) {
                null
            }
        }
        set(value) = shared.edit().putString(Constants.Prefs.rateAppDialogLastShowed, value?.toString()).apply()

    /**
     * 0 until first set; the setter only stores the value it is given, so raising the count means
     * reading, adding and storing it back.
     */
    var articlesReadSinceLastDialogShown: Int
        get() = shared.getInt(Constants.Prefs.articlesReadSicneLastDialogShown, 0)
        set(value) = shared.edit().putInt(Constants.Prefs.articlesReadSicneLastDialogShown, value).apply()

    /**
     * How many times the native rating dialog has been shown.
     */
    var nativeRatingShown: Int
        get() = shared.getInt(Constants.Prefs.nativeDialogShown, 0)
        set(value) = shared.edit().putInt(Constants.Prefs.nativeDialogShown, value).apply()

    /**
     * 0 until first set.
     */
    var notificationsLastBadgeClicked: Long
        get() = shared.getLong(Constants.Prefs.notificationsLastBadgeClicked, 0L)
        set(value) = shared.edit().putLong(Constants.Prefs.notificationsLastBadgeClicked, value).apply()

    /**
     * Plain getter and setter functions rather than a property, over one key; the value is 0 until
     * a time is stored.
     */
    fun getNotificationsLastFetchTime(): Long = shared.getLong(Constants.Prefs.notificationsLastFetchTime, 0L)

    fun setNotificationsLastFetchTime(time: Long) = shared.edit().putLong(Constants.Prefs.notificationsLastFetchTime, time).apply()

    /**
     * Set when a push asks for a Remote Config refresh; cleared once the refresh is started.
     */
    var staleConfig: Boolean
        get() = shared.getBoolean(Constants.Prefs.staleConfig, false)
        set(value) = shared.edit().putBoolean(Constants.Prefs.staleConfig, value).apply()

    /**
     * Same pattern for the referral flag, which is false until set.
     */
    fun getReferralChecked(): Boolean = shared.getBoolean(Constants.Prefs.referralChecked, false)

    fun setReferralChecked(checked: Boolean) = shared.edit().putBoolean(Constants.Prefs.referralChecked, checked).apply()

    companion object {
        // Set by the init block; null before any instance exists.
        private var instance: BasePreferencesManager? = null

        /**
         * The instance Koin created, or a new one on the application context when called before
         * Koin has started. All instances share the same preferences file.
         */
        @JvmStatic
        fun getInstance(): BasePreferencesManager =
            instance ?: BasePreferencesManager(BaseApp.applicationContext)
    }
}
