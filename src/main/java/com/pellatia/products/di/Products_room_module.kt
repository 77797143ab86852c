/*
 * Registers the products Room database as a Koin singleton, and each of its four DAOs as a
 * singleton taken from that same database.
 */
package com.pellatia.products.di

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.pellatia.products.database.ProductsDatabase
import com.pellatia.products.database.dao.ReservationDao
import com.pellatia.products.database.dao.ReservationDestinationDao
import com.pellatia.products.database.dao.ReservationPlaceDao
import com.pellatia.products.database.dao.ReservationProductViewDao
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val productsRoomModule = module {
    single<ProductsDatabase> {
        // Without MIGRATION_1_2, Room would fail to open an existing version 1 database rather
        // than upgrade it.
        Room.databaseBuilder(androidApplication(), ProductsDatabase::class.java, dbName())
            .addMigrations(MIGRATION_1_2)
            .build()
    }

    // Each DAO resolves the same database singleton, so all four work on one database instance.
    single<ReservationDao> { get<ProductsDatabase>().reservationDao() }
    single<ReservationPlaceDao> { get<ProductsDatabase>().reservationPlaceDao() }
    single<ReservationDestinationDao> { get<ProductsDatabase>().reservationDestinationDao() }
    single<ReservationProductViewDao> { get<ProductsDatabase>().reservationProductViewDao() }
}

fun dbName() = "products-db"

val MIGRATION_1_2 = object : Migration(1, 2) {
    // The empty body still lets Room raise the stored version from 1 to 2 without touching any
    // tables.
    override fun migrate(database: SupportSQLiteDatabase) {
        // Nothing to migrate.
    }
}
