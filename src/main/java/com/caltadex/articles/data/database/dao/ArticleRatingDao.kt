/*
 * Reads the rating row for one article id and returns null when none exists; writes come from
 * BaseDao.
 */
package com.caltadex.articles.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.articles.data.database.entity.ArticleRatingEntity
import com.caltadex.common.data.database.dao.BaseDao

@Dao
interface ArticleRatingDao: BaseDao<ArticleRatingEntity> {
    @Query("SELECT * FROM rating WHERE articleId = :id")
    suspend fun getByArticleId(id: Int): ArticleRatingEntity?
}
