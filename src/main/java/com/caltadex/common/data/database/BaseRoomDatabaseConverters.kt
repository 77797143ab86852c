/*
 * Database-specific converter set that inherits the shared converters and adds the mapping between
 * NotificationType and its stored Int code, with null passing through both ways.
 */
package com.caltadex.common.data.database

import androidx.room.TypeConverter
import com.caltadex.common.data.database.entity.NotificationType

class BaseRoomDatabaseConverters : BaseDatabaseConverters() {

    @TypeConverter
    fun fromNotificationType(value: Int?): NotificationType? {
        return value?.let { NotificationType.fromValue(it) }
    }

    @TypeConverter
    fun toNotificationType(type: NotificationType?): Int? {
        return type?.value
    }
}
