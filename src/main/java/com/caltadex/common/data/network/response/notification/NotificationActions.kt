/*
 * Action payload of a notification, where Moshi fills a nullable orderId.
 */
package com.caltadex.common.data.network.response.notification

import com.squareup.moshi.Json

data class NotificationActions(
    @Json(name = "orderId") var orderId: String?
)
