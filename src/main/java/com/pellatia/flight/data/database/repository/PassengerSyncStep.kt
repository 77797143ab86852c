package com.pellatia.flight.data.database.repository

import com.pellatia.flight.data.database.entity.PassengerEntity
import kotlinx.coroutines.CoroutineScope

/**
 * One run of the passenger sync: the repository doing it and the scope its callbacks continue in.
 */
internal class PassengerSyncStep(
    val repository: PassengerRepository,
    val scope: CoroutineScope
)

/**
 * The handler of the server's passenger list for a sync run in the repository's current scope.
 */
internal fun PassengerRepository.syncPassengersCallback(
    fromDb: List<PassengerEntity>,
    toSend: List<PassengerEntity>,
    toDelete: List<PassengerEntity>
) = PassengerSyncCallback(PassengerSyncStep(this, scope), fromDb, toSend, toDelete)
