/*
 * Registers shared dependencies with Koin: repositories, a preferences manager, the API service
 * and view models, each built by resolving its constructor arguments by type through get(). A
 * single entry is created once per Koin container, while a viewModel entry gives each owner its
 * own instance.
 */
package com.caltadex.common.di

import com.caltadex.BaseApp
import com.caltadex.common.data.network.CommonApiService
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.data.database.repository.NotificationRepository
import com.caltadex.common.ui.custom.bottom_sheet.CountryBottomSheetViewModel
import com.caltadex.common.ui.custom.call_me.CallMeDialogViewModel
import com.caltadex.common.ui.instance_selection.InstanceSelectionViewModel
import com.caltadex.common.utils.managers.BasePreferencesManager
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val commonAppModule:Module = module {

    single { AppSettingsRepository(get(),get()) }
    viewModel { InstanceSelectionViewModel(get()) }
    // With createdAtStart, Koin builds the preferences manager when the container starts, not on
    // first lookup.
    single(createdAtStart = true) { BasePreferencesManager(androidApplication()) }

    single { NotificationRepository(get(),get()) }
    single {
        // The function reference re-reads the base URL whenever invoked; the last argument holds only
        // the value at first creation.
        CommonApiService(
            BaseApp.sharedInstance.getHttpClient(
                androidApplication(),
                BaseApp.sharedInstance::getBaseUrl
            ),
            moshi(),
            BaseApp.sharedInstance.getBaseUrl()
        )
    }

    viewModel { CountryBottomSheetViewModel() }
    // Declared with single, so every caller shares one instance that is not tied to any owner's
    // lifecycle.
    single { CallMeDialogViewModel(get()) }

}
