/*
 * Declares the Room database that owns eight tables, one per listed entity, and hands out one DAO
 * per data area. Room generates the class and each abstract accessor, so callers build it with
 * Room's builder and then reach the tables only through those DAOs. Column types that Room cannot
 * store directly go through FlightsRoomRoomDatabaseConverters, which is registered for the whole
 * database.
 */
package com.pellatia.flight.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pellatia.flight.data.database.dao.AirportDao
import com.pellatia.flight.data.database.dao.CarrierDao
import com.pellatia.flight.data.database.dao.CityDao
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.dao.FlightObjectDao
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.dao.PresetDao
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.database.entity.AirportEntity
import com.pellatia.flight.data.database.entity.CarrierEntity
import com.pellatia.flight.data.database.entity.CityEntity
import com.pellatia.flight.data.database.entity.CountryEntity
import com.pellatia.flight.data.database.entity.FlightObjectEntity
import com.pellatia.flight.data.database.entity.PassengerEntity
import com.pellatia.flight.data.database.entity.PresetEntity
import com.pellatia.flight.data.database.entity.UserEntity

/**
 * Adding, removing or changing an entity changes the schema, so the version must rise along with a
 * matching migration. exportSchema makes Room export each version's schema at build time.
 */
@Database(
    entities = [
        AirportEntity::class,
        PresetEntity::class,
        CarrierEntity::class,
        CountryEntity::class,
        CityEntity::class,
        FlightObjectEntity::class,
        PassengerEntity::class,
        UserEntity::class,
    ],
    version = 1,
    exportSchema = true
)
@TypeConverters(FlightsRoomRoomDatabaseConverters::class)
abstract class FlightsDatabase : RoomDatabase() {
    abstract fun countryDao(): CountryDao
    abstract fun cityDao(): CityDao
    abstract fun airportDao(): AirportDao
    abstract fun carrierDao(): CarrierDao
    abstract fun presetDao(): PresetDao
    abstract fun flightObjectDao(): FlightObjectDao
    abstract fun passengerDao(): PassengerDao
    abstract fun userDao(): UserDao
}
