/*
 * Wraps a passenger sync as a zero-argument function: each call launches a new coroutine in the
 * repository's scope, runs syncPassengers with the repository's callback and returns the
 * coroutine's Job.
 */
package com.pellatia.flight.data.database.repository

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LoginRetryLauncher(private val repository: PassengerRepository) : () -> Job {
    override fun invoke() =
        repository.scope.launch {
            repository.syncPassengers(repository.scope, false, repository.callback)
        }
}
