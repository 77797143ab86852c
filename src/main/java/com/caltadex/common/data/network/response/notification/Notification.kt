/*
 * Moshi model of one notification: a nullable title plus nested actions that hold an order id.
 */
package com.caltadex.common.data.network.response.notification

import com.squareup.moshi.Json

data class Notification(
    @Json(name = "title") var title: String?,
    @Json(name = "notificationActions") var notificationActions: NotificationActions?
)
