/*
 * Fetches notifications from the API for each non-expired reservation and merges them into the
 * local notification table. Before each request, that reservation's instanceUuid goes to
 * BaseApiService.setOneTimeUuid, and successful non-empty results become entities tagged with that
 * uuid. Each entity with an item id then either bumps a stored API notification or is saved.
 */
package com.pellatia.products.database.repository

import com.caltadex.common.data.database.dao.NotificationDao
import com.caltadex.common.data.database.entity.NotificationEntity
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.products.database.dao.ReservationDao
import com.pellatia.products.network.ProductsApiService

class ReservationNotificationRepository(
    private val ws: ProductsApiService,
    private val dao: NotificationDao,
    private val reservationDao: ReservationDao,
    private val preferencesManager: BasePreferencesManager
) {
    suspend fun syncNotifications(force: Boolean = false): Boolean {
        val notifications = mutableListOf<NotificationEntity>()

        val reservations = reservationDao.getNonExpired()
        // With no non-expired reservations, nothing is requested and the fetch time stays
        // unchanged.
        if (reservations.isNullOrEmpty()) {
            return false
        }

        var resultSuccess = false
        for (reservation in reservations) {
            BaseApiService.setOneTimeUuid(reservation.instanceUuid)
            val response = ApiRequest.getResult { ws.notifications(reservation.superOrderId) }
            val newNotifications = response.data?.data?.notifications?.toMutableList()

            // The fetch time is recorded on any successful response, even an empty one.
            if (response.status == ApiResponse.Status.SUCCESS) {
                preferencesManager.setNotificationsLastFetchTime(System.currentTimeMillis())
            }

            if (response.status == ApiResponse.Status.SUCCESS && !newNotifications.isNullOrEmpty()) {
                resultSuccess = true
                notifications.addAll(newNotifications.map { NotificationEntity.fromApi(it, reservation.instanceUuid) })
            }
        }
        for (notification in notifications) {
            // Skip notifications without an item id
            val itemId = notification.itemId
            if (itemId == null) {
                continue
            }

            // Matching uses only type and item id, so the same item from another reservation
            // updates the same row.
            val existingNotification = dao.getByTypeAndItemId(NotificationType.API.value, itemId)
            if (existingNotification != null) {
                // A repeat marks the stored row unread and moves its timestamp to now instead of
                // adding a duplicate.
                existingNotification.count++
                existingNotification.read = false
                existingNotification.timestamp = System.currentTimeMillis()
                dao.update(existingNotification)
            } else {
                dao.save(notification)
            }
        }

        // True if any reservation returned notifications, even if none had an item id.
        return resultSuccess
    }

}
