package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.PassengerEntity

@Dao
interface PassengerDao : BaseDao<PassengerEntity> {
    /**
     * Returns an empty list when no passenger has this user_id.
     */
    @Query("SELECT * FROM Passenger WHERE user_id = :userId")
    suspend fun getForUser(userId: Int): List<PassengerEntity>

    @Query("SELECT * FROM Passenger WHERE id = :id")
    suspend fun getById(id: Long): PassengerEntity?

    @Query("SELECT * FROM Passenger WHERE server_id = :serverId LIMIT 1")
    suspend fun getByServerId(serverId: Long): PassengerEntity?

    @Query("SELECT * FROM Passenger WHERE server_status=2")
    suspend fun getToUpdate(): List<PassengerEntity>

    @Query("DELETE FROM Passenger WHERE id=:id")
    suspend fun deleteById(id: Long)

    /**
     * Removes every row with this server_id, while getByServerId returns only one.
     */
    @Query("DELETE FROM Passenger WHERE server_id=:serverId")
    suspend fun deleteByServerId(serverId: Long)

    /**
     * Status 0 or 1 is selected here, 2 by getToUpdate and 5 by getPassengersToDelete.
     */
    @Query("SELECT * FROM Passenger WHERE server_status=0 or server_status=1")
    suspend fun getPassengersToSend(): List<PassengerEntity>

    @Query("SELECT * FROM Passenger WHERE server_status=5")
    suspend fun getPassengersToDelete(): List<PassengerEntity>

    @Query("SELECT * FROM Passenger")
    suspend fun getAll(): List<PassengerEntity>

    /**
     * Hides only status 5 and above, so rows marked 5 stay stored but unseen until deleted.
     */
    @Query("SELECT * FROM Passenger WHERE server_status<5")
    suspend fun getPassengersToShow(): List<PassengerEntity>

    @Query("DELETE FROM Passenger")
    suspend fun clear()

    @Query("SELECT * FROM Passenger")
    suspend fun all(): List<PassengerEntity>
}
