package com.caltadex.common.utils

import com.caltadex.common.data.network.request.CalendarRequest
import com.caltadex.common.domain.models.Region
import com.caltadex.common.domain.models.appsetings.AppSettings
import com.caltadex.common.domain.models.appsetings.Instance
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettingsStaticData
import com.caltadex.common.domain.models.firebase.AppLinks
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.squareup.moshi.Moshi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * Provides access to [AppSettings] and instance settings stored by [BasePreferencesManager],
 * e.g. retrieving a list of configured instances.
 */
object AppSettingsManager : KoinComponent {

    private val preferencesManager by inject<BasePreferencesManager>()

    val moshi: Moshi = Moshi.Builder().build()

    fun getAppSettings(): AppSettings? {
        return preferencesManager.appSettings
    }

    /**
     * Currently selected Instance settings.
     * @return Instance selected by user in [InstanceSelectionActivity][com.caltadex.common.ui.instance_selection.InstanceSelectionActivity].
     * @see AppSettingsManager.getApiUrl
     */
    fun getSelectedInstance(): Instance? {
        return getAppSettings()?.instances?.find {
            // An instance whose uid is null never matches, because the stored UUID is a non-null
            // string.
            it?.uid == preferencesManager.selectedAppInstanceUUID
        }
    }

    /**
     * Retrieve instance item from instances list.
     * @return Matching [Instance] or null.
     */
    fun instanceByUuid(instanceUUID: String): Instance? {
        return getAppSettings()?.instances?.find {
            it?.uid == instanceUUID
        }
    }

    /**
     * Get static data of currently cached instance settings.
     * @return Static data of stored instance settings or null.
     */
    fun getInstanceSettings() : InstanceSettingsStaticData?{
        return preferencesManager.instanceSettings?.staticDataDto
    }

    /**
     * Retrieves backend URL using information from [AppSettings].
     * @return URL for provided [instanceUUID] or selected instance (user choice in [InstanceSelectionActivity])
     * if provided [instanceUUID] is null.
     * @see AppSettingsManager.getSelectedInstance
     * @see AppSettings
     */
    fun getApiUrl(instanceUUID: String?): String? {
        // A null UUID falls back to the user's selected instance. An unknown UUID gives null and
        // does not fall back.
        if (instanceUUID != null) {
            return instanceByUuid(instanceUUID)?.backendUrl
        }
        else {
            return getSelectedInstance()?.backendUrl
        }
    }

    /**
     * Retrieves default language of currently selected instance.
     * @return [Instance.defaultLang] for currently selected instance.
     */
    fun getDefaultLang(): String? {
        return getSelectedInstance()?.defaultLang
    }

    /**
     * Retrieve a list of all active instances.
     *
     * @return Instances list.
     */
    fun getActiveInstances(): List<Instance>? {
        // The first filter already drops null entries, so filterNotNull only narrows the type. The
        // result is null when settings or the list are absent, and empty when none are active.
        return getAppSettings()?.instances?.filter { it?.active == true && it.uid != null }?.filterNotNull()
    }

    /**
     * Retrieves a list of active instances that can be used in [RegionImageSpinnerArrayAdapter].
     *
     * @return [Region] list or null if no [Instance] is configured.
     */
    fun getRegions(): List<Region>? {
        return getActiveInstances()?.map { it.toRegion() }
    }

    /**
     * Check whether the region selection screen should be shown.
     *
     * @return **false** if only one instance is active.
     */
    val shouldShowRegionSelection: Boolean get() {
        // True only for two or more active instances. Null settings count as zero.
        return (getRegions()?.size ?: 0) > 1
    }

    val appLinks: AppLinks? get() {
        return getInstanceSettings()?.toAppLinks()
    }

    fun getContactNumber(): String? {
        return getInstanceSettings()?.phone
    }

    fun getReservationUrl(): String? {
        return getInstanceSettings()?.reservationManagementUrl
    }

    fun getReservationPaymentThanksUrl(orderId: String?): String {
        // The reservation URL and orderId are joined with no separator, so the reservation URL
        // must end with its own.
        return getReservationUrl() + orderId  + "/" + getInstanceSettings()?.thanksText + "?simpleView=true&source=app_android"
    }

    fun getReservationPaymentTestUrl(orderId: String?, isSuccess: Boolean = false): String {
        // With reservation URL "R", orderId "42" and isSuccess true, this gives
        // "R42/payment-cc/post-process/success".
        return getReservationUrl() + orderId  + "/" + if (isSuccess) "payment-cc/post-process/success" else "payment-cc/post-process/fail"
    }

    fun getProcessedPaymentPartUrl(): String {
        // For example, thanksText "T" and waitText "W" give "T/W/cc-payment".
        return getInstanceSettings()?.thanksText + "/" + getInstanceSettings()?.waitText + "/cc-payment"
    }

    fun processedPaymentUrl(orderId: String?): String{
        return getReservationUrl() + orderId  + "/" + getProcessedPaymentPartUrl()
    }

    fun backendUrlByInstanceUuid(instanceUuid: String) : String?{
        return instanceByUuid(instanceUuid)?.backendUrl
    }

    fun getNumberOfDigits() : Int{
        // Defaults to 0 decimal places when no instance settings are cached.
        return getInstanceSettings()?.decimalPlaces ?: 0
    }

    fun getCurrencyString() : String?{
        return getInstanceSettings()?.currency
    }

    fun getInitialCalendarRequest(): CalendarRequest? {
        getSelectedInstance()?.instanceData?.listQuery?.let {
            // Invalid JSON is logged and yields null. A missing listQuery also ends in null below.
            return try { CalendarRequest.calendarRequestTypeAdapter.fromJson(it) }
            catch (e: Exception){
                Timber.e(e)
                null
            }
        }
        return null
    }

    fun getShouldShowProducts(): Boolean{
        // Products stay hidden unless the selected instance enables them.
        return getSelectedInstance()?.showProducts ?: false
    }
}
