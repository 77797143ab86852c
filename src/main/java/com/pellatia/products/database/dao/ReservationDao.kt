/*
 * Queries the ReservationEntity table, returning ReservationDataEntity for reads that combine a
 * reservation with related data. Deletes remove only reservation rows.
 */
package com.pellatia.products.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.products.database.entity.reservation.ReservationDataEntity
import com.pellatia.products.database.entity.reservation.ReservationEntity

@Dao
interface ReservationDao : BaseDao<ReservationEntity> {
    /**
     * Returns null when no reservation has this superOrderId; Transaction makes Room run the
     * composite read as one consistent unit.
     */
    @Transaction
    @Query("SELECT * FROM ReservationEntity WHERE superOrderId = :id")
    suspend fun getById(id: String): ReservationDataEntity?

    @Transaction
    @Query("SELECT * FROM ReservationEntity")
    suspend fun getAllReservations(): List<ReservationDataEntity>

    /**
     * Reservations whose payment status is not PAID. A null status makes NOT LIKE null, so such
     * rows are left out.
     */
    @Transaction
    @Query("SELECT * FROM ReservationEntity WHERE paymentStatus NOT LIKE 'PAID'")
    suspend fun findUnpaidDataReservations(): List<ReservationDataEntity>

    /**
     * Room stores Boolean as an integer, so 0 matches reservations whose isExpired is false.
     */
    @Transaction
    @Query("SELECT * FROM ReservationEntity WHERE isExpired = 0")
    suspend fun getNonExpired(): List<ReservationEntity>

    /**
     * Only the reservation row is removed here; destination, place and product-view rows with the
     * same superOrderId have their own deleteBySuperOrderId.
     */
    @Transaction
    @Query("DELETE FROM ReservationEntity WHERE superOrderId = :id")
    suspend fun deleteBySuperOrderId(id: String)

    /**
     * Empties the whole reservation table.
     */
    @Transaction
    @Query("DELETE FROM ReservationEntity")
    suspend fun clear()
}
