/*
 * Reports one send result during a sync and decrements the shared send counter on success.
 * Whichever call finds both IntRef counts at zero reloads the passengers to show and hands them to
 * the repository callback.
 */
package com.pellatia.flight.data.database.repository

import com.pellatia.flight.data.domain.models.Passenger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class SyncSentCallback(
    private val repository: PassengerRepository,
    private val numToSend: Ref.IntRef,
    private val numToDelete: Ref.IntRef
) : (Boolean) -> Unit {
    override fun invoke(delivered: Boolean) {
        if (delivered)
            // A failed send leaves numToSend unchanged, so a pending count of 1 stays at 1 and
            // nothing is reported.
            numToSend.element--

        // Once nothing is left to delete or send, report the passengers to show
        if (numToDelete.element == 0 && numToSend.element == 0)
            repository.scope.launch {
                repository.callback(repository.dao.getPassengersToShow().map { Passenger.fromDb(it) }.toMutableList())
            }
    }
}
