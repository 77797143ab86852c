package com.caltadex.articles.data.database.entity

/**
 * Both fields default to null, so an instance can be built with no arguments.
 */
data class ReadArticleEntity(
    var id: Long? = null,
    var userId: Long? = null
)
