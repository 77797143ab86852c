/*
 * Koin module that builds the Room database for the articles part and exposes its article,
 * category, read and rating DAOs as singletons, all taken from that one database.
 */
package com.caltadex.articles.di

import androidx.room.Room
import com.caltadex.articles.data.database.ArticlesDatabase
import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.database.dao.ArticleRatingDao
import com.caltadex.articles.data.database.dao.CategoryDao
import com.caltadex.articles.data.database.dao.ReadDao
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val articlesRoomModule = module {
    // One database instance, shared by the DAO bindings below.
    single<ArticlesDatabase> {
        // Built lazily on first resolution; androidApplication() needs Koin started with an
        // Android context.
        Room.databaseBuilder(androidApplication(), ArticlesDatabase::class.java, dbName()).build()
    }

    single<ArticleDao> { get<ArticlesDatabase>().articleDao() }
    single<CategoryDao> { get<ArticlesDatabase>().categoryDao() }
    single<ReadDao> { get<ArticlesDatabase>().readDao() }
    single<ArticleRatingDao> { get<ArticlesDatabase>().articleRatingDao() }
}

/**
 * Room's database file name; changing it opens a different, empty database file.
 */
fun dbName() = "articles-db"
