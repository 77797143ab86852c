/*
 * Koin module that registers one Room database, built from the application context under the name
 * returned by dbName, and one DAO singleton taken from that same database instance.
 */
package com.pellatia.dynamiccombinations.data.di

import androidx.room.Room
import com.pellatia.dynamiccombinations.data.db.DynamicCombinationsDatabase
import com.pellatia.dynamiccombinations.data.db.dao.DynamicCombinationDao
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

fun dbName() = "dynamic-combinations-db"
val dynamicCombinationsRoomModule = module {
    // The binding's type is inferred as DynamicCombinationsDatabase, which is the type the DAO
    // lookup below resolves.
    single {
        Room.databaseBuilder(
            androidApplication(),
            DynamicCombinationsDatabase::class.java,
            dbName()
        ).build()
    }
    single<DynamicCombinationDao> { get<DynamicCombinationsDatabase>().dynamicCombinationsDao() }
}
