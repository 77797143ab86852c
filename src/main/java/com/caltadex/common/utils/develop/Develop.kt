/*
 * Builds fixed lists of NotificationEntity values with hard-coded titles.
 * getMockNotificationsForOrder goes through the API conversion path by wrapping Notification
 * objects in NotificationEntity.fromApi, while getMockNotifications calls the NotificationEntity
 * constructor directly with explicit type, read and timestamp values. Neither method keeps state:
 * each call allocates and returns a new mutable list, so callers may add to or remove from it
 * without affecting later calls.
 */
package com.caltadex.common.utils.develop

import com.caltadex.common.data.database.entity.NotificationEntity
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.data.network.response.notification.Notification
import com.caltadex.common.data.network.response.notification.NotificationActions

/**
 * Has no members of its own; both functions live in the companion object, so they are called as
 * Develop.getMockNotifications() without creating an instance.
 */
class Develop {
    companion object {
        /**
         * Both entries point at the same superOrderId through orderId and go through
         * NotificationEntity.fromApi with "sk" as the second argument, like data received from the
         * API.
         */
        fun getMockNotificationsForOrder(superOrderId: String): MutableList<NotificationEntity> {
            // A fresh list per call; entries keep the order they are added, so notification 1
            // comes before notification 2.
            val orderList = mutableListOf<NotificationEntity>()

            // Only title and orderId are given here; every other Notification and
            // NotificationActions field takes whatever default those constructors declare.
            orderList.add(
                NotificationEntity.fromApi(
                    Notification(
                        title = "Testovaci notifikace 1",
                        notificationActions = NotificationActions(
                            orderId = superOrderId)
                    ),
                    "sk"
                )
            )

            orderList.add(
                NotificationEntity.fromApi(
                    Notification(
                        title = "Testovaci notifikace 2",
                        notificationActions = NotificationActions(
                            orderId = superOrderId)
                    ),
                    "sk"
                )
            )

            return orderList
        }

        /**
         * Five unread entries, one for each of ARTICLE, TOPPECKY, WEB, RESERVATION and CALENDAR,
         * in that order. Each timestamp is read from the clock when its entry is built.
         */
        fun getMockNotifications(): MutableList<NotificationEntity> {
            // Entries keep insertion order, so index 0 is the ARTICLE item and index 4 the
            // CALENDAR one.
            val orderList = mutableListOf<NotificationEntity>()

            orderList.add(
                NotificationEntity(
                    title = "Je to tragedie, ale Oktoberfest se rusi",
                    itemId = "1257874",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.ARTICLE
                )
            )
            // ARTICLE and CALENDAR are the only entries here with a non-empty itemId.
            orderList.add(
                NotificationEntity(
                    title = "Tyhle Pecky jsou zhavejsi nez kugelblitz!",
                    itemId = "",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.TOPPECKY
                )
            )
            // This WEB entry is the only one here that sets url.
            orderList.add(
                NotificationEntity(
                    title = "Co ze to je ten kugelblitz? Odpoved zde.",
                    itemId = "",
                    url = "https://en.wikipedia.org/wiki/Kugelblitz_(astrophysics)",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.WEB
                )
            )
            orderList.add(
                NotificationEntity(
                    title = "Podivejte se na svuj seznam rezervaci",
                    itemId = "",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.RESERVATION
                )
            )
            orderList.add(
                NotificationEntity(
                    title = "Z prahy do Barcelony za 69 Euro",
                    itemId = "G-11295",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.CALENDAR
                )
            )
            // This method saves nothing; the entities exist only in the returned list.
            return orderList
        }
    }
}
