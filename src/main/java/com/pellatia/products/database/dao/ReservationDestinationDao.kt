/*
 * Gives Room access to ReservationDestinationEntity rows, with the shared BaseDao operations plus
 * removal of every destination belonging to one superOrderId.
 */
package com.pellatia.products.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.products.database.entity.reservation.ReservationDestinationEntity

@Dao
interface ReservationDestinationDao : BaseDao<ReservationDestinationEntity> {
    @Transaction
    @Query("DELETE FROM ReservationDestinationEntity WHERE superOrderId = :id")
    suspend fun deleteBySuperOrderId(id: String)
}
