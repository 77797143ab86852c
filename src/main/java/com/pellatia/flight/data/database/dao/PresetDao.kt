/*
 * Queries saved presets for recent lists, departure defaults and duplicate checks, and clears the
 * table.
 */
package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.PresetEntity

@Dao
interface PresetDao : BaseDao<PresetEntity> {
    @Query(
        "SELECT DISTINCT * FROM Preset " +
                "WHERE is_destination=:isDestination " +
                "AND timeStamp >= :start " +
                "AND name IS NOT NULL " +
                "ORDER BY timeStamp DESC " +
                "LIMIT :end"
    )
    /**
     * start is the oldest timeStamp kept, while end is a row count for LIMIT, not a time. For
     * example, start = 0 and end = 5 give the five newest named presets of that kind.
     */
    suspend fun findRecent(isDestination: Boolean, start: Long, end: Long): List<PresetEntity>

    @Query(
        "SELECT * FROM Preset " +
                "WHERE is_geo_based=0 AND timeStamp >= :start " +
                "ORDER BY timeStamp DESC LIMIT :end"
    )
    suspend fun findDefaultDepartureAirports(start: Long, end: Long): List<PresetEntity>

    @Query(
        "SELECT * FROM Preset " +
                "WHERE name = :name AND country = :country AND code = :code AND " +
                "is_destination = :isDestination AND is_geo_based = :isGeoBased LIMIT 1"
    )
    /**
     * Returns the preset whose five fields are all equal to the arguments, or null. Because =
     * never matches NULL, a row with a null in any of these fields is never found.
     */
    suspend fun exists(
        name: String,
        country: String,
        code: String,
        isDestination: Boolean = false,
        isGeoBased: Boolean = false
    ): PresetEntity?

    @Query("DELETE FROM Preset")
    suspend fun clear()
}
