/*
 * Keeps the app's remote configuration and instance settings current and reports progress through
 * LiveData. syncAppSettings downloads and parses the config, flags a vanished selected region via
 * currentRegionRemoved, stores the result in BasePreferencesManager and by default chains into
 * syncInstanceSettings, which stores instance settings and stamps the fetch time. The shared state
 * moves from Loading to Success or FailedWithError along that path. getInstanceSettings is a
 * separate fetch that reports to a LiveData the caller supplies.
 */
package com.caltadex.common.data.repository

import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.domain.models.appsetings.AppSettings
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettings
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.BasePreferencesManager
import java.net.URL
import timber.log.Timber

class AppSettingsRepository(private val ws: CommonApiService, private val preferencesManager: BasePreferencesManager) {
    val state = MutableLiveData<ViewModelState>()
    val currentRegionRemoved = MutableLiveData<Boolean>()

    suspend fun syncAppSettings(force: Boolean, withInstanceSettings: Boolean = true) {
        try {
            val elapsedTime = System.currentTimeMillis() - preferencesManager.appSettingsLastFetchTime
            // Without force, a sync within Constants.appSettingsMinFetchGap of the last recorded
            // fetch returns without touching state; that timestamp is written only by
            // syncInstanceSettings on success.
            if (!force && elapsedTime < Constants.appSettingsMinFetchGap) return

            state.postValue(Loading)

            // Blocking read on the calling thread; any I/O or parse failure goes to the catch
            // below and is posted as FailedWithError.
            val data = URL(BaseApp.sharedInstance.configUrl).readText()
            val configData = preferencesManager.appSettingsTypeAdapter.fromJson(data) as AppSettings

            // Runs before the new settings are saved, so the stored selection is checked against
            // the fresh instance list.
            checkRemovedRegion(configData)

            preferencesManager.appSettings = configData
            if (withInstanceSettings) syncInstanceSettings() else state.postValue(Success)
            Timber.i("updated AppSettings: $configData")
        } catch (e: Exception) {
            Timber.e(e)
            state.postValue(FailedWithError(e))
        }
    }

    // Mark current region as removed if it doesn't match the instanceUids key
    private fun checkRemovedRegion(appSettings: AppSettings?) {
        // Only ever posts true; with no selected instance (empty UUID) nothing is posted.
        if (preferencesManager.selectedAppInstanceUUID.isNotEmpty()
            && (appSettings?.getInstanceUids().isNullOrEmpty() || appSettings?.getInstanceUids()?.contains(preferencesManager.selectedAppInstanceUUID) == false)) {
            currentRegionRemoved.postValue(true)
        }
    }

    suspend fun syncInstanceSettings() {
        try {
            val response = ApiRequest.getResult { ws.instanceSettings() }
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    preferencesManager.instanceSettings = response.data
                    preferencesManager.appSettingsLastFetchTime = System.currentTimeMillis()
                    state.postValue(Success)
                    Timber.i("updated instanceSettings: ${response.data}")
                }
                // Any other status leaves state unchanged.
                ApiResponse.Status.ERROR -> state.postValue(FailedWithError(response.error))
                else -> { }
            }
        } catch (e: Exception) {
            Timber.e(e)
            state.postValue(FailedWithError(e))
        }
    }

    /**
     * The state parameter shadows the class field, so progress goes only to the caller's LiveData;
     * unlike the sync methods, exceptions from the request are not caught here.
     */
    suspend fun getInstanceSettings(instanceUuid: String?, state: MutableLiveData<ApiResponse<InstanceSettings?>>): InstanceSettings? {
        state.postValue(ApiResponse.loading())
        BaseApiService.setOneTimeUuid(instanceUuid)
        val response = ApiRequest.getResult { ws.instanceSettings() }
        when (response.status) {
            ApiResponse.Status.SUCCESS -> {
                state.postValue(response)
                return response.data
            }
            ApiResponse.Status.ERROR -> state.postValue(ApiResponse.error(response.error))
            else -> { }
        }
        // Reached on ERROR or any other status.
        return null
    }
}
