/*
 * Registers a Koin module that builds one Room database for the application and provides its
 * notification DAO, each as a singleton created on first request.
 */
package com.caltadex.common.di

import androidx.room.Room
import com.caltadex.common.data.database.BaseDatabase
import com.caltadex.common.data.database.dao.NotificationDao
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val baseRoomModule = module {
    single<BaseDatabase> {
        Room.databaseBuilder(
            androidApplication(),
            BaseDatabase::class.java, dbName()
        ).build()
    }

    single<NotificationDao> {
        // Resolves the database singleton above, so the DAO always comes from that one shared
        // database instance.
        val db: BaseDatabase = get()
        db.notificationDao()
    }
}

fun dbName(): String = "peli-base-db"
