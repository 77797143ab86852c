package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.FlightObjectEntity

@Dao
interface FlightObjectDao : BaseDao<FlightObjectEntity> {
    @Query("DELETE FROM FlightObject")
    suspend fun clear()

    /**
     * If several rows share this code, which one is returned is not defined.
     */
    @Query("SELECT * FROM FlightObject WHERE code = :code LIMIT 1")
    suspend fun getByCode(code: String): FlightObjectEntity?

    @Query(
        "SELECT * FROM FlightObject " +
                "WHERE type=4 OR type=11 " +
                "ORDER BY time DESC"
    )
    /**
     * Only types 4 and 11, newest time first.
     */
    suspend fun getDefaultAirports(): List<FlightObjectEntity>

    /**
     * When onlyDestinations is true, type 4 is dropped. Types 2, 9 and 11 are always included,
     * newest first.
     */
    @Query(
        "SELECT * FROM FlightObject " +
                "WHERE (type=2 OR (type=4 AND :onlyDestinations=0) OR type=9 OR type=11) " +
                "ORDER BY time DESC"
    )
    suspend fun getRecent(onlyDestinations: Boolean): List<FlightObjectEntity>

    @Query("SELECT * FROM FlightObject WHERE internal_id = :id")
    suspend fun getById(id: Long): FlightObjectEntity

    /**
     * Deleting an id that is not stored does nothing.
     */
    @Query("DELETE FROM FlightObject WHERE internal_id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM FlightObject")
    suspend fun all(): List<FlightObjectEntity>
}
