/*
 * Suspend write operations that concrete DAOs inherit for their entity type.
 */
package com.caltadex.common.data.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

@Dao
interface BaseDao<in T> {
    /**
     * On a primary-key clash, REPLACE drops the old row and inserts this one; the result is its
     * row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entity: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun save(entity: List<T>): List<Long>

    @Update
    suspend fun update(entity: T)

    @Delete
    suspend fun delete(entity: List<T>)

    @Delete
    suspend fun delete(entity: T)
}
