/*
 * Room row for readArticles, pairing an article id (column articleId) with a user id.
 */
package com.caltadex.articles.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "readArticles")
data class ReadArticleEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "articleId")
    var id: Long? = null,
    var userId: Long? = null
)
