/*
 * Builds a PassengerRepository from four scope-resolved dependencies and ignores the parameters
 * holder, so callers need pass no arguments.
 */
package com.pellatia.flight.data.di

import com.pellatia.flight.data.database.repository.PassengerRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Has the Scope.(ParametersHolder) -> T shape that Koin definitions use.
 */
internal object ReservationPassengerRepositoryDefinition : (Scope, ParametersHolder) -> PassengerRepository {

    override fun invoke(scope: Scope, parameters: ParametersHolder): PassengerRepository {
        return PassengerRepository(
            ws = scope.get(),
            dao = scope.get(),
            userDao = scope.get(),
            preferencesManager = scope.get(),
        )
    }
}
