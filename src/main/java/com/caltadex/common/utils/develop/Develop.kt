package com.caltadex.common.utils.develop

import com.caltadex.common.data.database.entity.NotificationEntity
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.data.network.response.notification.Notification
import com.caltadex.common.data.network.response.notification.NotificationActions

/**
 * Each call builds and returns a new mutable list, so callers may add or remove entries without
 * changing what later calls return.
 */
class Develop {
    companion object {
        /**
         * Both entries point at the same superOrderId through detailOrder and go through
         * NotificationEntity.fromApi with "sk" as the second argument, like data received from the
         * API.
         */
        fun getMockNotificationsForOrder(superOrderId: String): MutableList<NotificationEntity> {
            val orderList = mutableListOf<NotificationEntity>()

            orderList.add(
                NotificationEntity.fromApi(
                    Notification(
                        message = "Testovaci notifikace 1",
                        actions = NotificationActions(
                            detailOrder = superOrderId)
                    ),
                    "sk"
                )
            )

            orderList.add(
                NotificationEntity.fromApi(
                    Notification(
                        message = "Testovaci notifikace 2",
                        actions = NotificationActions(
                            detailOrder = superOrderId)
                    ),
                    "sk"
                )
            )

            return orderList
        }

        /**
         * Five unread entries, one for each of ARTICLE, TOPPECKY, WEB, RESERVATION and CALENDAR,
         * in that order. Each uuid is read from the clock when its entry is built.
         */
        fun getMockNotifications(): MutableList<NotificationEntity> {
            val orderList = mutableListOf<NotificationEntity>()

            orderList.add(
                NotificationEntity(
                    message = "Je to tragedie, ale Oktoberfest se rusi",
                    rowId = "1257874",
                    uuid = System.currentTimeMillis(),
                    isRead = false,
                    type = NotificationType.ARTICLE
                )
            )
            orderList.add(
                NotificationEntity(
                    message = "Tyhle Pecky jsou zhavejsi nez kugelblitz!",
                    rowId = "",
                    uuid = System.currentTimeMillis(),
                    isRead = false,
                    type = NotificationType.TOPPECKY
                )
            )
            // This WEB entry is the only one here that sets executeParam.
            orderList.add(
                NotificationEntity(
                    message = "Co ze to je ten kugelblitz? Odpoved zde.",
                    rowId = "",
                    executeParam = "https://en.wikipedia.org/wiki/Kugelblitz_(astrophysics)",
                    uuid = System.currentTimeMillis(),
                    isRead = false,
                    type = NotificationType.WEB
                )
            )
            orderList.add(
                NotificationEntity(
                    message = "Podivejte se na svuj seznam rezervaci",
                    rowId = "",
                    uuid = System.currentTimeMillis(),
                    isRead = false,
                    type = NotificationType.RESERVATION
                )
            )
            orderList.add(
                NotificationEntity(
                    message = "Z prahy do Barcelony za 69 Euro",
                    rowId = "G-11295",
                    uuid = System.currentTimeMillis(),
                    isRead = false,
                    type = NotificationType.CALENDAR
                )
            )
            return orderList
        }
    }
}
