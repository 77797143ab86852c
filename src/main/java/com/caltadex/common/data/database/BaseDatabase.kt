/*
 * Room database with a single notification table; column types are mapped through
 * BaseRoomDatabaseConverters, and notificationDao gives access to that table.
 */
package com.caltadex.common.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.caltadex.common.data.database.dao.NotificationDao
import com.caltadex.common.data.database.entity.NotificationEntity

@Database(entities = [NotificationEntity::class], version = 1, exportSchema = false)
@TypeConverters(BaseRoomDatabaseConverters::class)
abstract class BaseDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao
}
