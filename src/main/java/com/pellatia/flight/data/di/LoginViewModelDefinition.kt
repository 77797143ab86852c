/*
 * Builds a LoginViewModel for Koin by resolving each constructor dependency from the scope by
 * type, without reading the passed parameters.
 */
package com.pellatia.flight.data.di

import com.pellatia.flight.ui.profile.login.LoginViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LoginViewModelDefinition : (Scope, ParametersHolder) -> LoginViewModel {
    /**
     * Each get() is resolved when this runs, so a missing binding fails at creation time.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LoginViewModel = LoginViewModel(
        context = scope.get(),
        ws = scope.get(),
        userDao = scope.get(),
        passengerDao = scope.get(),
        countryDao = scope.get(),
        appSettingsRepository = scope.get(),
        userInfoRepository = scope.get(),
        preferencesManager = scope.get()
    )
}
