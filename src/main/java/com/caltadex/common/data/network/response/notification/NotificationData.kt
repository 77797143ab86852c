/*
 * Wraps the notifications array, which can be null if the JSON leaves it out.
 */
package com.caltadex.common.data.network.response.notification

import com.squareup.moshi.Json

data class NotificationData(
    @Json(name = "notifications") var notifications: List<Notification>?
)
