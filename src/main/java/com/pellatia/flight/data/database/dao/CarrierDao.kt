/*
 * Reads carriers by code and empties the Carrier table.
 */
package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.CarrierEntity

@Dao
interface CarrierDao : BaseDao<CarrierEntity> {
    /**
     * IN with a single string acts as equality. Every row sharing that code comes back in the
     * list.
     */
    @Query("SELECT * FROM Carrier WHERE code in (:code)")
    suspend fun getByCode(code: String): List<CarrierEntity>

    @Query("DELETE FROM Carrier")
    suspend fun clear()
}
