/*
 * Reads users by id or all at once, and reads one stored column by user id. Writes come from
 * BaseDao.
 */
package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.UserDataEntity
import com.pellatia.flight.data.database.entity.UserEntity

@Dao
interface UserDao : BaseDao<UserEntity> {
    /**
     * These reads map User rows into UserDataEntity, not into the UserEntity that BaseDao writes.
     * The result is null when no id matches.
     */
    @Query("SELECT * FROM User WHERE id = :id")
    suspend fun getById(id: Int): UserDataEntity?

    @Query("SELECT password FROM User WHERE id = :userId")
    suspend fun getUserPassword(userId: Int): String?

    @Query("SELECT * FROM User")
    suspend fun getAll(): List<UserDataEntity>
}
