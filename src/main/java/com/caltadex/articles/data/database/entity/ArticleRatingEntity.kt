/*
 * Room row of the "rating" table pairing an article id with a date.
 */
package com.caltadex.articles.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "rating")
data class ArticleRatingEntity(
    @PrimaryKey(autoGenerate = true)
    var articleId: Int?,
    var date: Date,
)
