/*
 * Adds a bulk delete for the authors table to BaseDao; clear removes every row in one statement.
 */
package com.caltadex.articles.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.articles.data.database.entity.AuthorEntity
import com.caltadex.common.data.database.dao.BaseDao

@Dao
interface AuthorDao: BaseDao<AuthorEntity> {
    @Query("DELETE FROM authors")
    suspend fun clear()
}
