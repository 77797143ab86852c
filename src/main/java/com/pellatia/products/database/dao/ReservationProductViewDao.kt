/*
 * Gives Room access to ReservationProductViewEntity rows, with BaseDao operations plus lookup and
 * removal of all rows sharing a superOrderId.
 */
package com.pellatia.products.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity

@Dao
interface ReservationProductViewDao : BaseDao<ReservationProductViewEntity> {
    /**
     * Returns an empty list, not null, when no row has this superOrderId.
     */
    @Transaction
    @Query("SELECT * FROM ReservationProductViewEntity WHERE superOrderId = :id")
    suspend fun findBySuperOrderId(id: String): List<ReservationProductViewEntity>

    @Transaction
    @Query("DELETE FROM ReservationProductViewEntity WHERE superOrderId = :id")
    suspend fun deleteBySuperOrderId(id: String)

}
