/*
 * Provides a Koin module that builds one shared Room database, named by dbName(), and exposes each
 * of its DAOs as a singleton taken from that same instance. When the database file is first
 * created, a one-time WorkManager job is queued to fill it with starting data. When an older file
 * is opened, the migrations run in order from version 1 to 2 and then 2 to 3. Each migration adds
 * nullable TEXT columns and clears the stored geodata update time.
 */
package com.pellatia.flight.data.di

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.pellatia.flight.data.database.FlightsDatabase
import com.pellatia.flight.data.database.dao.AirportDao
import com.pellatia.flight.data.database.dao.CarrierDao
import com.pellatia.flight.data.database.dao.CityDao
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.dao.FlightObjectDao
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.dao.PresetDao
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.utils.managers.FlightsPreferencesManager
import com.pellatia.flight.data.workmanager.SeedDatabaseWorker
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val flightsRoomModule = module {

    // Created the first time it is requested and then reused, so every DAO binding below comes
    // from this one database instance.
    single<FlightsDatabase> {
        Room.databaseBuilder(androidApplication(), FlightsDatabase::class.java, dbName())
            .addCallback(object : RoomDatabase.Callback() {
                // Room calls onCreate only when the database file is first created, not on
                // upgrades or normal opens, so migrated installs are not seeded again.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    // при создании базы заполняем её начальными данными
                    val request = OneTimeWorkRequestBuilder<SeedDatabaseWorker>().build()
                    // Enqueue is asynchronous, so the new database may still be empty until the
                    // worker has run.
                    WorkManager.getInstance(androidApplication()).enqueue(request)
                }
            })
            .addMigrations(MIGRATION_1_2)
            .addMigrations(MIGRATION_2_3)
            .build()
    }
    single<AirportDao> {
        get<FlightsDatabase>().airportDao()
    }
    single<CarrierDao> {
        get<FlightsDatabase>().carrierDao()
    }
    single<CityDao> {
        get<FlightsDatabase>().cityDao()
    }
    single<FlightObjectDao> {
        get<FlightsDatabase>().flightObjectDao()
    }
    single<PassengerDao> {
        get<FlightsDatabase>().passengerDao()
    }
    single<PresetDao> {
        get<FlightsDatabase>().presetDao()
    }
    single<UserDao> {
        get<FlightsDatabase>().userDao()
    }
    single<CountryDao> {
        get<FlightsDatabase>().countryDao()
    }

}


private const val FLIGHTS_DATA_BASE_NAME = "flights-db"
fun dbName() = FLIGHTS_DATA_BASE_NAME

/**
 * Migrations
 */
val MIGRATION_1_2: Migration = object : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The column has no default, so existing airport rows get null aliases; afterwards the
        // stored geodata update time is cleared inside the same migration.
        database.execSQL("ALTER TABLE airport ADD COLUMN aliases TEXT")

        // обнулим дату обновления
        FlightsPreferencesManager.getInstance().geodataLastUpdate = null
    }
}

/**
 * A version 1 database runs MIGRATION_1_2 first and then this one, so the geodata update time is
 * cleared twice on that path.
 */
val MIGRATION_2_3: Migration = object : Migration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Every added column is nullable TEXT with no default, so all existing airport, city,
        // country and passenger rows hold null in the new English-name fields.
        database.execSQL("ALTER TABLE airport ADD COLUMN nameEn TEXT")
        database.execSQL("ALTER TABLE airport ADD COLUMN city_nameEn TEXT")
        database.execSQL("ALTER TABLE airport ADD COLUMN city_country_nameEn TEXT")
        database.execSQL("ALTER TABLE city ADD COLUMN nameEn TEXT")
        database.execSQL("ALTER TABLE city ADD COLUMN country_nameEn TEXT")
        database.execSQL("ALTER TABLE country ADD COLUMN nameEn TEXT")
        database.execSQL("ALTER TABLE passenger ADD COLUMN nationality_nameEn TEXT")
        database.execSQL("ALTER TABLE passenger ADD COLUMN passport_country_nameEn TEXT")

        // обнулим дату обновления
        FlightsPreferencesManager.getInstance().geodataLastUpdate = null
    }
}
