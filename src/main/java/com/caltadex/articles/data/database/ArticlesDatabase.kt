/*
 * Declares the Room database for the articles module, with five entity tables and one DAO accessor
 * per table. Room generates the implementation, and callers reach each table only through the DAO
 * it returns. The registered converter class turns list-typed fields into JSON text columns.
 */
package com.caltadex.articles.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.database.dao.ArticleRatingDao
import com.caltadex.articles.data.database.dao.AuthorDao
import com.caltadex.articles.data.database.dao.CategoryDao
import com.caltadex.articles.data.database.dao.ReadDao
import com.caltadex.articles.data.database.entity.ArticleEntity
import com.caltadex.articles.data.database.entity.ArticleRatingEntity
import com.caltadex.articles.data.database.entity.AuthorEntity
import com.caltadex.articles.data.database.entity.CategoryEntity
import com.caltadex.articles.data.database.entity.ReadArticleEntity

/**
 * Raising version 7 needs a matching Room migration or a destructive fallback wherever the
 * database is built, or opening it fails. exportSchema writes the schema JSON at build time when a
 * schema location is configured.
 */
@Database(entities = [ArticleEntity::class, CategoryEntity::class, AuthorEntity::class, ReadArticleEntity::class, ArticleRatingEntity::class], version = 7, exportSchema = true)
@TypeConverters(ArticlesRoomDatabaseConverters::class)
abstract class ArticlesDatabase: RoomDatabase() {

    abstract fun articleDao(): ArticleDao
    abstract fun categoryDao(): CategoryDao
    abstract fun authorDao(): AuthorDao
    abstract fun readDao(): ReadDao
    abstract fun articleRatingDao(): ArticleRatingDao
}
