package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.PassengerEntity

@Dao
interface PassengerDao : BaseDao<PassengerEntity> {
    /**
     * Returns an empty list when no passenger has this userId.
     */
    @Query("SELECT * FROM passenger_table WHERE userId = :userId")
    suspend fun getForUser(userId: Int): List<PassengerEntity>

    @Query("SELECT * FROM passenger_table WHERE id = :id")
    suspend fun getById(id: Long): PassengerEntity?

    @Query("SELECT * FROM passenger_table WHERE serverId = :serverId LIMIT 1")
    suspend fun getByServerId(serverId: Long): PassengerEntity?

    @Query("SELECT * FROM passenger_table WHERE to_update=1")
    suspend fun getToUpdate(): List<PassengerEntity>

    @Query("DELETE FROM passenger_table WHERE id=:id")
    suspend fun deleteById(id: Long)

    /**
     * Removes every row with this serverId, while getByServerId returns only one.
     */
    @Query("DELETE FROM passenger_table WHERE serverId=:serverId")
    suspend fun deleteByServerId(serverId: Long)

    /**
     * Rows never sent (no serverId) are selected here, to_update by getToUpdate and to_delete by
     * getPassengersToDelete.
     */
    @Query("SELECT * FROM passenger_table WHERE serverId IS NULL")
    suspend fun getPassengersToSend(): List<PassengerEntity>

    @Query("SELECT * FROM passenger_table WHERE to_delete=1")
    suspend fun getPassengersToDelete(): List<PassengerEntity>

    @Query("SELECT * FROM passenger_table")
    suspend fun getAll(): List<PassengerEntity>

    /**
     * Hides rows marked to_delete, so they stay stored but unseen until deleted.
     */
    @Query("SELECT * FROM passenger_table WHERE to_delete=0")
    suspend fun getPassengersToShow(): List<PassengerEntity>

    @Query("DELETE FROM passenger_table")
    suspend fun clear()

    @Query("SELECT * FROM passenger_table")
    suspend fun all(): List<PassengerEntity>
}
