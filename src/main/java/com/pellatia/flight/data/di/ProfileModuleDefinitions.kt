/*
 * Registers the profile screens' view models and their shared collaborators in a Koin module. Each
 * view model is a factory whose dependencies are resolved by type with get(), so every dependency
 * named here must be declared in this module or another loaded one. The two singletons are shared
 * by all their consumers, and UserInfoRepository itself pulls in FlightsPreferencesManager.
 */
package com.pellatia.flight.data.di

import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import com.pellatia.flight.ui.profile.UserDataViewModel
import com.pellatia.flight.ui.profile.contact_info.ContactInfoViewModel
import com.pellatia.flight.ui.profile.login.LoginViewModel
import com.pellatia.flight.ui.profile.new_password.NewPasswordViewModel
import com.pellatia.flight.ui.profile.passangers.PassengersViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

/**
 * Has the Module.() -> Unit shape, so it can be passed as a module's declaration block.
 */
internal object ProfileModuleDefinitions : (Module) -> Unit {

    override fun invoke(module: Module) {
        // Takes the Application through androidApplication(), while the other view models resolve
        // their Context with get().
        module.viewModel<LoginViewModel> {
            LoginViewModel(
                context = androidApplication(),
                ws = get(),
                userDao = get(),
                passengerDao = get(),
                countryDao = get(),
                appSettingsRepository = get(),
                userInfoRepository = get(),
                preferencesManager = get()
            )
        }

        // Lazy shared singleton: one UserInfoRepository serves the login, user data and contact
        // info view models.
        module.single<UserInfoRepository>(createdAtStart = false) {
            // Declaration order does not matter, because Koin looks up these dependencies only
            // when the instance is first built.
            UserInfoRepository(
                ws = get(),
                userDao = get(),
                countryDao = get(),
                preferencesManager = get(),
                flightsPreferencesManager = get()
            )
        }

        module.viewModel<UserDataViewModel> {
            UserDataViewModel(
                context = get(),
                ws = get(),
                userDao = get(),
                userInfoRepository = get()
            )
        }

        module.viewModel<ContactInfoViewModel> {
            ContactInfoViewModel(
                context = get(),
                ws = get(),
                userDao = get(),
                countryDao = get(),
                basePreferencesManager = get(),
                userInfoRepository = get()
            )
        }

        module.viewModel<NewPasswordViewModel> {
            NewPasswordViewModel(
                context = get(),
                ws = get(),
            )
        }

        // PassengerRepository is resolved by type, so a matching definition must exist in another
        // loaded module, since this one declares none.
        module.viewModel<PassengersViewModel> {
            PassengersViewModel(
                context = get(),
                passengerDao = get(),
                passengerRepository = get(),
            )
        }

        // Preferences are created eagerly when Koin starts
        module.single<FlightsPreferencesManager>(createdAtStart = true) {
            FlightsPreferencesManager(androidApplication())
        }
    }
}
