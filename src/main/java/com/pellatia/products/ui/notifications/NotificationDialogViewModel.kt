/*
 * Loads every stored notification once, when the view model is created, turns each one into a view
 * item and publishes the result through notifications. API notifications tied to a reservation
 * that exists and has not expired come first, in stored order, followed by all the others in
 * stored order. Any notification whose conversion yields null is left out.
 */
package com.pellatia.products.ui.notifications

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.database.dao.NotificationDao
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.NotificationsHelper
import com.pellatia.products.database.dao.ReservationDao
import com.pellatia.products.utils.extensions.toViewDTO
import kotlinx.coroutines.launch

class NotificationDialogViewModel(
    private val notificationDao: NotificationDao,
    private val reservationDao: ReservationDao,
    private val context: Context
) : CoViewModel() {

    /**
     * Observers receive nothing until the load posts its list. That happens once, since
     * loadNotifications is called only from init.
     */
    val notifications: MutableLiveData<List<NotificationViewDTO>> by lazy {
        MutableLiveData<List<NotificationViewDTO>>()
    }

    init {
        loadNotifications()
    }

    private fun loadNotifications() {
        defaultScope.launch {
            val notifications = notificationDao.getAll()
            val apiNotifications = mutableListOf<NotificationViewDTO>()
            val otherNotifications = mutableListOf<NotificationViewDTO>()

            // The flag records whether the notification already joined the first group, so it is
            // never added twice.
            notifications.forEach { notification ->
                var addedOnLocalReservations = false

                if (notification.type == NotificationType.API) {
                    val itemId = notification.itemId
                    if (itemId != null) {
                        // A null itemId, a missing reservation or an expired one sends an API
                        // notification to the second group instead of dropping it.
                        reservationDao.getById(itemId)?.let { reservation ->
                            if (!reservation.hasExpired) {
                                val category = NotificationsHelper.getCategoryForNotificationType(notification.type, context)
                                val viewDTO = notification.toViewDTO(reservationDao, context, category)
                                viewDTO?.let {
                                    apiNotifications.add(it)
                                    addedOnLocalReservations = true
                                }
                            }
                        }
                    }
                }

                if (!addedOnLocalReservations) {
                    val category = NotificationsHelper.getCategoryForNotificationType(notification.type, context)
                    val viewDTO = notification.toViewDTO(reservationDao, context, category)
                    // Null view items are skipped, so the final list can be shorter than the
                    // stored one.
                    viewDTO?.let { otherNotifications.add(it) }
                }
            }

            val finalNotifications = mutableListOf<NotificationViewDTO>()
            finalNotifications.addAll(apiNotifications)
            finalNotifications.addAll(otherNotifications)

            // The qualifier is needed because the local notifications variable shadows the
            // property. postValue is used because it may be called off the main thread.
            this@NotificationDialogViewModel.notifications.postValue(finalNotifications)
        }
    }
}
