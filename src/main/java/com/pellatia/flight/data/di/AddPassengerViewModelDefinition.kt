/*
 * Builds an AddPassengerViewModel for Koin from two caller-supplied parameters plus the Android
 * context and three collaborators resolved from the scope.
 */
package com.pellatia.flight.data.di

import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.ui.reservation.passenger.AddPassengerViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddPassengerViewModelDefinition : (Scope, ParametersHolder) -> AddPassengerViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): AddPassengerViewModel {
        return AddPassengerViewModel(
            passenger = parameters.elementAt(0, Passenger::class),
            formFields = parameters.elementAt(1, CalendarDetail.FormFields::class),
            context = scope.androidContext(),
            passengerDao = scope.get(),
            passengerRepository = scope.get(),
            prefManager = scope.get(),
        )
    }
}
