/*
 * Reports one deletion result during a sync. Both counters are IntRefs, so callbacks built on the
 * same refs see each other's decrements. The call that finds both counts at zero reloads the
 * passengers to show and passes them to the repository callback.
 */
package com.pellatia.flight.data.database.repository

import com.pellatia.flight.data.domain.models.Passenger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

internal class SyncDeletedCallback(
    private val repository: PassengerRepository,
    private val numToDelete: Ref.IntRef,
    private val numToSend: Ref.IntRef
) : (Boolean) -> Unit {
    override fun invoke(delivered: Boolean) {
        if (delivered)
            // Example: with one deletion and one send pending, a delivered deletion drops
            // numToDelete from 1 to 0. The list is reported only once numToSend also reaches 0.
            numToDelete.element--

        // Once nothing is left to delete or send, report the passengers to show
        if (numToDelete.element == 0 && numToSend.element == 0)
            repository.scope.launch {
                repository.callback(repository.dao.getPassengersToShow().map { Passenger.fromDb(it) }.toMutableList())
            }
    }
}
