/*
 * Room DAO over the articles table, adding a bulk clear, deletion and lookups by articleId to the
 * operations inherited from BaseDao.
 */
package com.caltadex.articles.data.database.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Query
import com.caltadex.articles.data.database.entity.ArticleEntity
import com.caltadex.common.data.database.dao.BaseDao

@Dao
interface ArticleDao: BaseDao<ArticleEntity> {
    @Query("DELETE FROM articles")
    suspend fun clear()

    @Query("DELETE FROM articles WHERE articleId = :id")
    suspend fun removeById(id: Long)

    /**
     * Rows are ordered by the id column, not by articleId, in descending order. The
     * DataSource.Factory lets a paged list reload when Room sees the table change.
     */
    @Query("SELECT * FROM articles ORDER BY id DESC")
    fun getPagedAll() : DataSource.Factory<Int, ArticleEntity>

    @Query("SELECT * FROM articles WHERE articleId = :id")
    suspend fun getById(id: Long): ArticleEntity?

    @Query("SELECT * FROM articles")
    suspend fun getAll(): List<ArticleEntity>

    /**
     * The LiveData re-emits on every table change, and its value is null while no row has this
     * articleId.
     */
    @Query("SELECT * FROM articles WHERE articleId = :id")
    fun isArticleSaved(id: Long): LiveData<ArticleEntity>

    /**
     * An empty list means the article is not saved, so callers need no null check.
     */
    @Query("SELECT * FROM articles WHERE articleId = :id")
    suspend fun isSaved(id: Long): List<ArticleEntity>
}
