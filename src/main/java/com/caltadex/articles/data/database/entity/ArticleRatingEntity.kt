package com.caltadex.articles.data.database.entity

import java.util.Date

/**
 * articleId is a nullable Int, while ArticleEntity.id is a Long, so matching them needs a
 * conversion.
 */
data class ArticleRatingEntity(
    var articleId: Int?,
    var date: Date,
)
