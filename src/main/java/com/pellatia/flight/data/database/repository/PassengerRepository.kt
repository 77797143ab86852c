/*
 * Keeps the local passenger table in step with the server and reports the current user's
 * passengers through a callback. syncPassengers stores the scope, callback and retry flag in
 * fields, and the other methods read them later. doSync removes local rows the server no longer
 * lists, upserts the server's rows, then pushes pending deletes and creates and fires the callback
 * once all of them complete. When a request fails with an error, loginAndTryAgain logs in again
 * and restarts the sync once on a fresh repository.
 */
package com.pellatia.flight.data.database.repository

import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.NoContentException
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.LoginRequest
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.data.network.response.user.PassengerDTO
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.database.entity.PassengerEntity
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.network.FlightsApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class PassengerRepository(
    internal val ws: FlightsApiService,
    internal val dao: PassengerDao,
    private val userDao: UserDao,
    private val preferencesManager: BasePreferencesManager,
) {

    /**
     * Null until syncPassengers runs, so loginAndTryAgain does nothing before then and never
     * touches the uninitialised scope or callback.
     */
    private var isFirstTry: Boolean? = null
    /**
     * Set by syncPassengers; loginAndTryAgain and doSync launch on it, so both need syncPassengers
     * to run first.
     */
    lateinit var scope: CoroutineScope
    /**
     * Receives the refreshed passenger list; doSync and the retry path both pass it along.
     */
    lateinit var callback: (List<Passenger>) -> Unit

    suspend fun syncPassengers(scope: CoroutineScope, isFirstTry: Boolean = true, callback: (List<Passenger>) -> Unit) {
        // Without a login there are no credentials for the retry and no user id to scope rows by,
        // so nothing is stored or launched.
        if (!BaseApp.sharedInstance.hasLogin())
            return
        this.isFirstTry = isFirstTry
        this.scope = scope
        this.callback = callback
        scope.launch {
            syncPassengersBody(scope)
        }
    }

    /**
     * Only a successful response with a non-null body reaches the callback; an error status goes
     * to the relogin path and exceptions are only logged, so the callback is then never called.
     */
    internal suspend fun getFromServer(callback: (List<PassengerDTO>) -> Unit) {
        try {
            val response = ApiRequest.getResult {
                ws.getPassengers()
            }
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    response.data?.let {
                        callback(it)
                    }
                }
                ApiResponse.Status.ERROR -> {
                    loginAndTryAgain()
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    /**
     * Does nothing unless successfullyUpdated is true; the server list is the reference for both
     * the deletion and the upsert steps.
     */
    internal suspend fun doSync(
        fromDb: List<PassengerEntity>,
        fromServer: List<PassengerDTO>,
        toSend: List<PassengerEntity>,
        toDelete: List<PassengerEntity>,
        successfullyUpdated: Boolean
    ) {
        if (!successfullyUpdated)
            return

        // Local passengers whose server id is no longer known to the server are removed
        val serverIdsFromServer = fromServer.map { it.id }
        // Example: local server ids [1,2,3] and server ids [2,3,4] leave [1], so only the row with
        // server id 1 is deleted. remove drops one occurrence per call.
        val serverIdsFromDb = fromDb.mapNotNull { it.serverId }.toMutableList()
        serverIdsFromServer.forEach {
            serverIdsFromDb.remove(it)
        }

        serverIdsFromDb.forEach {
            dao.deleteByServerId(it)
        }

        // Upsert keyed by server id. userId is always overwritten with the current user so the
        // rows match getForUser.
        fromServer.forEach {
            // Looked up by server id, not local id, so a server row matches whichever local row
            // already holds that id.
            val entity = dao.getByServerId(it.id)
            if (entity != null) {
                entity.updateFields(it)
                entity.userId = preferencesManager.userLoggedInId
                dao.update(entity)
            } else {
                val passengerEntity = PassengerEntity.fromDTO(it)
                passengerEntity.userId = preferencesManager.userLoggedInId
                dao.save(passengerEntity)
            }
        }

        // These counters are shared by the request callbacks below; the list is emitted once their
        // sum reaches zero.
        var numberOfDeletesToProcess = toDelete.size
        var numberOfSendsToProcess = toSend.size

        // With nothing pending, the list is emitted straight after the upsert.
        if (numberOfSendsToProcess + numberOfDeletesToProcess == 0) {
            scope.launch {
                callback(dao.getForUser(preferencesManager.userLoggedInId).map { Passenger.fromDb(it) })
            }
        }

        if (toDelete.isNotEmpty()) {
            // A passenger without a server id stops doSync at this point through the non-local
            // return, so later entries and the send loop do not run.
            toDelete.forEach { passenger ->
                deleteFromServer(
                    passenger.serverId ?: return,
                    callback = {
                        --numberOfDeletesToProcess
                        if (numberOfDeletesToProcess + numberOfSendsToProcess == 0) {
                            // Example: 2 deletes and 1 send start at 2 and 1; the third completion
                            // brings the sum to zero and emits the list once. A request that fails
                            // never calls back, so the sum then stays above zero and no list is
                            // emitted from here.
                            scope.launch {
                                callback(dao.getForUser(preferencesManager.userLoggedInId).map { Passenger.fromDb(it) })
                            }
                        }
                    }
                )
            }
        }

        if (toSend.isNotEmpty()) {
            // sendToServer receives each passenger's local id and stores the id the server returns
            // on that row.
            toSend.forEach { passenger ->
                sendToServer(
                    passenger,
                    callback = {
                        --numberOfSendsToProcess
                        if (numberOfSendsToProcess + numberOfDeletesToProcess == 0) {
                            scope.launch {
                                callback(dao.getForUser(preferencesManager.userLoggedInId).map { Passenger.fromDb(it) })
                            }
                        }
                    }
                )
            }
        }
    }

    private suspend fun loginAndTryAgain() {
        // Only the first attempt retries. The new repository gets isFirstTry false, so a second
        // failure there stops without another login.
        if (isFirstTry == true)
            login {
                scope.launch {
                    // A fresh instance keeps this object's fields unchanged; it shares the same
                    // web service, DAOs and callback.
                    PassengerRepository(ws, dao, userDao, preferencesManager).syncPassengers(scope, false, callback)
                }
            }
    }

    private suspend fun login(onSuccess: () -> Any) {
        try {
            // Credentials come from the stored user row; if it or its fields are missing, empty
            // strings are sent as login and password.
            val loggedUser = userDao.getById(LoginManager.currentlyLoggedUserId)
            val userEmail = loggedUser?.entity?.userEmail
            val decryptedPassword = loggedUser?.entity?.getDecryptedPassword()

            val response = ApiRequest.getResult {
                ws.login(
                    LoginRequest(
                        login = userEmail ?: "",
                        password = decryptedPassword ?: "",
                    )
                )
            }

            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    // Both the wrapper error and the LoginResponse body error must be null before
                    // onSuccess runs.
                    if (response.error == null && (response.data as? LoginResponse)?.error == null) {
                        onSuccess()
                    }
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            Timber.e("error: $ex")
        }
    }

    /**
     * The local row is deleted only after the server confirms, either through a non-null body or
     * through a NoContentException, which is treated as success here.
     */
    suspend fun deleteFromServer(serverId: Long, callback: ((Boolean) -> Unit)? = null) {
        try {
            val response = ApiRequest.getResult {
                ws.deletePassenger(
                    serverId
                )
            }
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    if (response.data != null) {
                        dao.deleteByServerId(serverId)
                        // The callback receives true only on success, and failures never call it,
                        // so callers that count completions only count successful deletes.
                        callback?.let { it(true) }
                    }
                }
                ApiResponse.Status.ERROR -> {
                    if (response.error is NoContentException) {
                        //204 means successful response for delete
                        dao.deleteByServerId(serverId)
                        callback?.let { it(true) }
                    } else {
                        loginAndTryAgain()
                    }
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    /**
     * A row with a server id already exists remotely and is updated; one without it is created,
     * and sendToServer saves the id assigned by the server.
     */
    suspend fun createOrUpdatePassengerOnServer(passenger: PassengerEntity) {
        if (passenger.serverId != null)
            updatePassenger(passenger)
        else
            sendToServer(passenger)
    }

    suspend fun updatePassenger(
        passengerToUpdate: PassengerEntity
    ) {
        try {
            val response = ApiRequest.getResult {
                ws.updatePassenger(
                    PassengerEntity.toDTO(passengerToUpdate)
                )
            }

            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    response.data?.let {
                        // The row is read again by local id so the flag is cleared on the current
                        // stored copy, not on the passed-in object.
                        val currentPassenger = dao.getById(passengerToUpdate.id)
                        if (currentPassenger != null) {
                            // Clearing toUpdate marks this row as already synced.
                            currentPassenger.toUpdate = false
                            dao.update(currentPassenger)
                        }
                        return
                    }
                }
                ApiResponse.Status.ERROR -> {
                    if (response.error is NoContentException) {
                        response.data?.let {
                            val currentPassenger = dao.getById(passengerToUpdate.id)
                            if (currentPassenger != null) {
                                currentPassenger.toUpdate = false
                                dao.update(currentPassenger)
                            }
                            return
                        }
                    } else {
                        loginAndTryAgain()
                    }
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    private suspend fun sendToServer(passenger: PassengerEntity, callback: ((Boolean) -> Unit)? = null) {
        try {
            // The body is built with toPassengerDTO, while updatePassenger uses toDTO.
            val response = ApiRequest.getResult {
                ws.sendPassenger(
                    PassengerEntity.toPassengerDTO(passenger)
                )
            }

            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    response.data?.let {
                        val newPassenger = dao.getById(passenger.id)
                        if (newPassenger != null) {
                            // Stores the server-assigned id so later syncs find this row through
                            // getByServerId.
                            newPassenger.serverId = it.id
                            dao.update(newPassenger)
                            // The message is only built when at least one Timber tree is planted.
                            if (Timber.treeCount() > 0) Timber.i("passenger updated with id: ${it.id}")
                        }
                        // Called even if the local row has meanwhile disappeared, so doSync's
                        // counter still decreases.
                        callback?.let { it(true) }
                    }
                }
                ApiResponse.Status.ERROR -> {
                    if (response.error is NoContentException) {
                        response.data?.let {
                            val newPassenger = dao.getById(passenger.id)
                            if (newPassenger != null) {
                                newPassenger.serverId = it.id
                                dao.update(newPassenger)
                                if (Timber.treeCount() > 0) Timber.i("passenger updated with id: ${it.id}")
                            }
                            callback?.let { it(true) }
                        }
                    } else {
                        // Errors other than NoContentException go through the single relogin
                        // retry, and the callback is not invoked.
                        loginAndTryAgain()
                    }
                }
                else -> {
                }
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }
}
