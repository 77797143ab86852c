/*
 * Room row for one notification, plus a factory for unread rows built from network data.
 */
package com.caltadex.common.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.notification.Notification

@Entity(tableName = "notification")
class NotificationEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,
    var itemId: String?,
    var title: String?,
    var timestamp: Long,
    var read: Boolean?,
    var type: NotificationType?,
    var url: String? = null,
    var regionCode: String? = null,
    var count: Int = 0,
) {
    companion object {
        fun fromApi(notification: Notification, regionCode: String): NotificationEntity {
            // timestamp is the local conversion time, not a value from the notification; itemId is
            // the orderId from its actions, or null if there are no actions.
            return NotificationEntity(
                itemId = notification.notificationActions?.orderId,
                title = notification.title,
                timestamp = System.currentTimeMillis(),
                read = false,
                type = NotificationType.API,
                regionCode = regionCode,
                count = 1,
            )
        }
    }
}
