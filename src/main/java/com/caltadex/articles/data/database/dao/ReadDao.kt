/*
 * Keeps read-article records: clear empties the table, getAll loads every row, and getById looks
 * one row up by articleId.
 */
package com.caltadex.articles.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.articles.data.database.entity.ReadArticleEntity
import com.caltadex.common.data.database.dao.BaseDao

@Dao
interface ReadDao: BaseDao<ReadArticleEntity> {
    /**
     * SQLite table names are case-insensitive, so readarticles and readArticles name the same
     * table.
     */
    @Query("DELETE FROM readarticles")
    suspend fun clear()

    @Query("SELECT * FROM readArticles")
    suspend fun getAll(): List<ReadArticleEntity>

    /**
     * Null means that no row holds this articleId.
     */
    @Query("SELECT * FROM readArticles WHERE articleId = :id")
    suspend fun getById(id: Long): ReadArticleEntity?
}
