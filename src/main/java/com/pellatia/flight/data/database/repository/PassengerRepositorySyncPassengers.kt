package com.pellatia.flight.data.database.repository

import kotlinx.coroutines.CoroutineScope

/**
 * Синхронизирует пассажиров с сервером.
 * Собирает всех пассажиров, а также помеченных на отправку и на удаление, обновляет изменённых
 * и запрашивает данные с сервера, передавая собранные списки в обработчик ответа.
 */
internal suspend fun PassengerRepository.syncPassengersBody(scope: CoroutineScope) {
    // All three lists are read before any update or server call, so the response handler receives
    // this pre-sync snapshot.
    val all = dao.getAll()
    val toAdd = dao.getPassengersToSend()
    val toDelete = dao.getPassengersToDelete()
    dao.getToUpdate().forEach { updatePassenger(it) }
    getFromServer(syncPassengersCallback(all, toAdd, toDelete))
}
