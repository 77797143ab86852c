/*
 * Reads and deletes saved flight objects by code, id or flag, with inserts and updates inherited
 * from BaseDao. The default and recent lists sort by timestamp with the newest first, while all
 * returns rows in no set order.
 */
package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.FlightObjectEntity

@Dao
interface FlightObjectDao : BaseDao<FlightObjectEntity> {
    @Query("DELETE FROM flight_object_table")
    suspend fun clear()

    /**
     * LIMIT 1 returns a single row even if several share the code, and null when none does.
     */
    @Query("SELECT * FROM flight_object_table WHERE code = :code LIMIT 1")
    suspend fun getByCode(code: String): FlightObjectEntity?

    @Query(
        "SELECT * FROM flight_object_table " +
                "WHERE `is-default`=1 " +
                "ORDER BY timestamp DESC"
    )
    /**
     * Only default airports (is-default), newest timestamp first.
     */
    suspend fun getDefaultAirports(): List<FlightObjectEntity>

    /**
     * When onlyDestinations is true, only rows saved as destinations (is-destination) are included;
     * otherwise every row is. Newest first.
     */
    @Query(
        "SELECT * FROM flight_object_table " +
                "WHERE (`is-destination`=1 OR :onlyDestinations=0) " +
                "ORDER BY timestamp DESC"
    )
    /**
     * Room binds the Boolean as 1 or 0. So false makes :onlyDestinations=0 true, and the OR lets
     * every row through.
     */
    suspend fun getRecent(onlyDestinations: Boolean): List<FlightObjectEntity>

    @Query("SELECT * FROM flight_object_table WHERE id = :id")
    suspend fun getById(id: Long): FlightObjectEntity?

    @Query("DELETE FROM flight_object_table WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM flight_object_table")
    suspend fun all(): List<FlightObjectEntity>
}
