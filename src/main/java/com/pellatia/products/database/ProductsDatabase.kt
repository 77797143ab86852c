/*
 * Declares the Room database for product reservations: four entity tables, a DAO accessor for
 * each, and converters for custom column types. Room generates the implementation and supplies the
 * DAO instances.
 */
package com.pellatia.products.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pellatia.products.database.dao.ReservationDao
import com.pellatia.products.database.dao.ReservationDestinationDao
import com.pellatia.products.database.dao.ReservationPlaceDao
import com.pellatia.products.database.dao.ReservationProductViewDao
import com.pellatia.products.database.entity.reservation.ReservationDestinationEntity
import com.pellatia.products.database.entity.reservation.ReservationEntity
import com.pellatia.products.database.entity.reservation.ReservationPlaceEntity
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity

/**
 * Any change to these entities or their columns needs the version raised and a migration or
 * destructive fallback wherever the database is built; schema export is off, so no schema JSON is
 * written.
 */
@Database(
    entities = [
        ReservationEntity::class,
        ReservationDestinationEntity::class,
        ReservationPlaceEntity::class,
        ReservationProductViewEntity::class
    ],
    version = 5,
    exportSchema = false
)
/**
 * These converters let ReservationType fields be stored as integer columns.
 */
@TypeConverters(ProductsRoomRoomDatabaseConverters::class)
abstract class ProductsDatabase : RoomDatabase() {

    abstract fun reservationDao(): ReservationDao

    abstract fun reservationDestinationDao(): ReservationDestinationDao

    abstract fun reservationPlaceDao(): ReservationPlaceDao

    abstract fun reservationProductViewDao(): ReservationProductViewDao
}
