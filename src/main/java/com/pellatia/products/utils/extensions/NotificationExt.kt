/*
 * Maps a stored notification entity to its display DTO, looking up its reservation through the DAO
 * only for API notifications.
 */
package com.pellatia.products.utils.extensions

import android.content.Context
import android.text.format.DateUtils
import com.caltadex.common.data.database.entity.NotificationEntity
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.domain.models.notification.NotificationViewDTO
import com.pellatia.products.database.dao.ReservationDao

/**
 * Builds the row shown in the notifications dialog. An API notification belongs to a stored
 * reservation (itemId is its id) and takes that reservation's notification title; without such a
 * reservation it returns null, and the notification is not shown. Other types keep their own title.
 * The time is the receipt timestamp as a numeric date with time, in the device's time zone.
 */
suspend fun NotificationEntity.toViewDTO(
    reservationDao: ReservationDao,
    context: Context,
    category: String
): NotificationViewDTO? {
    var notificationTitle = title
    if (type == NotificationType.API) {
        // A null itemId and a reservation the DAO does not find both end the function with null.
        val reservation = itemId?.let { reservationDao.getById(it) } ?: return null
        // A reservation without a notification title falls back to the entity's own title.
        notificationTitle = reservation.notificationTitle ?: title
    }
    // Other fields are copied as they are, except read, where null counts as unread, and time,
    // which DateUtils formats for the device locale.
    return NotificationViewDTO(
        id = id,
        itemId = itemId,
        category = category,
        title = notificationTitle,
        time = DateUtils.formatDateTime(
            context,
            timestamp,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_SHOW_TIME
        ),
        read = read ?: false,
        type = type,
        url = url,
        count = count,
        regionCode = regionCode
    )
}
