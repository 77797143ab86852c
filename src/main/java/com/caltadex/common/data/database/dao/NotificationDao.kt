/*
 * Notification table access that inherits the generic writes and adds lookups, a newest-first
 * listing and deletes.
 */
package com.caltadex.common.data.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.caltadex.common.data.database.entity.NotificationEntity

@Dao
interface NotificationDao : BaseDao<NotificationEntity> {
    /**
     * Non-suspending insert that blocks the calling thread until the row is written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOnMainThread(notificationEntity: NotificationEntity): Long

    /**
     * type is the stored Int code (NotificationType.value); the result is null when no row matches
     * and a single row when several do.
     */
    @Query("SELECT * FROM notification WHERE type = :type AND itemId = :itemId LIMIT 1")
    suspend fun getByTypeAndItemId(type: Int, itemId: String): NotificationEntity?

    @Query("SELECT * FROM notification WHERE id = :id LIMIT 1")
    suspend fun getById(id: Int): NotificationEntity?

    @Query("SELECT * FROM notification ORDER BY timestamp DESC")
    suspend fun getAll(): List<NotificationEntity>

    @Query("DELETE FROM notification")
    suspend fun deleteAll()

    @Query("DELETE FROM notification WHERE id = :id")
    suspend fun deleteById(id: Int)
}
