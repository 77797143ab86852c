package com.caltadex.common.data.database

import androidx.room.RoomDatabase
import com.caltadex.common.data.database.dao.NotificationDao

abstract class BaseDatabase : RoomDatabase() {
    abstract fun notificationDao(): NotificationDao
}
