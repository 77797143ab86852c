/*
 * Starts an app settings sync in a coroutine when the view model is created and on each
 * syncAppSettings call, and the fragment follows the progress through settingsRepository.state.
 */
package com.caltadex.common.ui.instance_selection

import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.ui.base.CoViewModel

class InstanceSelectionViewModel(
    val settingsRepository: AppSettingsRepository
) :
    CoViewModel() {

    init {
        syncAppSettings()
    }

    fun syncAppSettings() {
        launch {
            settingsRepository.syncAppSettings(true, false)
        }
    }
}
