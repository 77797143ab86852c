/*
 * Declares the Room database at schema version 1, holding the single combination entity table,
 * registering the JSON type converters and exposing its one DAO.
 */
package com.pellatia.dynamiccombinations.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.pellatia.dynamiccombinations.data.db.dao.DynamicCombinationDao
import com.pellatia.dynamiccombinations.data.db.entity.DynamicCombinationEntity

@Database(
    entities = [
        DynamicCombinationEntity::class
    ],
    version = 1
)
@TypeConverters(DynamicCombinationsRoomDatabaseConverters::class)
abstract class DynamicCombinationsDatabase : RoomDatabase() {
    abstract fun dynamicCombinationsDao(): DynamicCombinationDao
}
