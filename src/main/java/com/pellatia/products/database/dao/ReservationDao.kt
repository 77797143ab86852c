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
     * Runs in one transaction so the reservation and the rows ReservationDataEntity pulls in are
     * read together.
     */
    @Transaction
    @Query("SELECT * FROM ReservationEntity WHERE id = :id")
    suspend fun getById(id: String): ReservationDataEntity?

    @Transaction
    @Query("SELECT * FROM ReservationEntity")
    suspend fun getAllReservations(): List<ReservationDataEntity>

    /**
     * strftime('%s') gives seconds, times 1000 for milliseconds, so expirationDate must hold epoch
     * milliseconds. Null and empty payment links are excluded. Active reservations come first,
     * then the earliest start.
     */
    @Transaction
    @Query(
        "SELECT * FROM ReservationEntity WHERE expirationDate > (strftime('%s', 'now') * 1000) " +
                "AND paymentLink IS NOT NULL AND paymentLink != '' " +
                "ORDER BY isActive DESC, startDate ASC"
    )
    suspend fun findUnpaidDataReservations(): List<ReservationDataEntity>

    @Transaction
    @Query("SELECT * FROM ReservationEntity WHERE expirationDate > (strftime('%s', 'now') * 1000)")
    suspend fun getNonExpired(): List<ReservationEntity>

    /**
     * Removes rows of this table only; other tables keep their rows for this superOrderId.
     */
    @Transaction
    @Query("DELETE FROM ReservationEntity WHERE superOrderId = :id")
    suspend fun deleteBySuperOrderId(id: String)

    @Transaction
    @Query("DELETE FROM ReservationEntity")
    suspend fun clear()
}
