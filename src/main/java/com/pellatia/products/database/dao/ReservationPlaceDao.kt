/*
 * Gives Room access to ReservationPlaceEntity rows, with BaseDao operations plus removal of every
 * place tied to one superOrderId.
 */
package com.pellatia.products.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.products.database.entity.reservation.ReservationPlaceEntity

@Dao
interface ReservationPlaceDao : BaseDao<ReservationPlaceEntity> {
    @Transaction
    @Query("DELETE FROM ReservationPlaceEntity WHERE superOrderId = :id")
    suspend fun deleteBySuperOrderId(id: String)
}
