/*
 * Holds one notification's display data, including a required read flag; the class is Serializable
 * so it can be passed between screens.
 */
package com.caltadex.common.domain.models.notification

import com.caltadex.common.data.database.entity.NotificationType
import java.io.Serializable

class NotificationViewDTO (
    var id: Int? = null,
    var itemId: String? = null,
    var category: String? = null,
    var title: String? = null,
    var time: String? = null,
    var read: Boolean,
    var type: NotificationType? = null,
    var url: String? = null,
    var count: Int? = null,
    var regionCode: String? = null,
): Serializable
