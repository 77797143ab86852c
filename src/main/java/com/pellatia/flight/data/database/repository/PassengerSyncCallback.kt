/*
 * Receives the passenger list currently on the server and, in a new coroutine on the outer step's
 * scope, runs the repository's doSync on it. The local, to-send and to-delete lists it passes
 * along are the ones captured when the callback was built.
 */
package com.pellatia.flight.data.database.repository

import com.caltadex.common.data.network.response.user.PassengerDTO
import com.pellatia.flight.data.database.entity.PassengerEntity
import kotlinx.coroutines.launch

internal class PassengerSyncCallback(
    private val outer: PassengerSyncStep,
    private val fromDb: List<PassengerEntity>,
    private val toSend: List<PassengerEntity>,
    private val toDelete: List<PassengerEntity>
): (List<PassengerDTO>) -> Unit {
    override fun invoke(currentlyOnServer: List<PassengerDTO>) {
        outer.scope.launch {
            outer.repository.doSync(
                fromDb,
                currentlyOnServer.toMutableList(),
                toSend,
                toDelete,
                true
            )
        }
    }
}
