/*
 * Keeps the default airports and the theme choice for a settings screen and exposes both through
 * LiveData. On construction it posts the stored defaults and theme, and launches an app-settings
 * sync. Saving airports first clears every current default flag, then flags each chosen airport
 * and reloads the list. A null or empty selection only clears the flags and reloads.
 */
package com.pellatia.flight.ui.settings

import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.domain.enums.ThemeSettings
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.flight.data.database.dao.FlightObjectDao
import com.pellatia.flight.data.database.entity.FlightObjectEntity
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager

class SettingsViewModel(
    var flightObjectDao: FlightObjectDao,
    var appSettingsRepository: AppSettingsRepository,
    var preferencesManager: FlightsPreferencesManager,
    var basePreferencesManager: BasePreferencesManager
) : CoViewModel() {

    val defaultAirports: MutableLiveData<List<FlightObjectEntity>> by lazy { MutableLiveData() }
    val themeSettings: MutableLiveData<ThemeSettings> by lazy { MutableLiveData() }
    var themeChanged = false

    init {
        loadDefaultAirports()
        loadThemeSettings()
        loadRegions()
    }

    private fun loadThemeSettings() {
        themeSettings.postValue(basePreferencesManager.themeSettings)
    }

    private fun loadRegions() {
        launch { appSettingsRepository.syncAppSettings(true, false) }
    }

    fun saveDefaultAirports(airports: ArrayList<FlightObject>?) {
        launch {
            // Silent when there are airports to save, so the list is reloaded once, after the new
            // flags are written. For null or empty input, both the delete and the next branch
            // reload.
            deleteDefaultAirports(silently = !airports.isNullOrEmpty())
            if (airports.isNullOrEmpty()) {
                loadDefaultAirports()
            } else
                airports.forEach { airport ->
                    (flightObjectDao.getByCode(airport.code) ?: FlightObjectEntity.fromFlightObject(airport))
                        .apply {
                            // An airport already stored under the same code is flagged and saved
                            // in place; only unknown codes get a new entity built from the model.
                            isDefault = true
                        }
                        .also {
                            flightObjectDao.save(it)
                        }
                }.also {
                    loadDefaultAirports()
                }
        }
    }

    private fun loadDefaultAirports() {
        launch {
            defaultAirports.postValue(
                flightObjectDao.getDefaultAirports()
            )
        }
    }

    /**
     * With silently true the caller must reload defaultAirports itself, as saveDefaultAirports
     * does.
     */
    suspend fun deleteDefaultAirports(silently: Boolean = false) {
        flightObjectDao
            .getDefaultAirports()
            .forEach {
                it.isDefault = false
                flightObjectDao.save(it)
            }

        if (!silently) loadDefaultAirports()
    }

    fun onDefaultChanged() {
        preferencesManager.defaultAirportsLastChange = System.currentTimeMillis()
    }

    fun saveThemeSettings(theme: ThemeSettings) {
        themeSettings.postValue(theme)
        basePreferencesManager.themeSettings = theme
        // Nothing in this class resets the flag once it is set.
        themeChanged = true
    }
}
