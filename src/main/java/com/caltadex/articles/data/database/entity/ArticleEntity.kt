/*
 * Represents one row of the Room "articles" table. The category and author are flattened into that
 * same row as embedded columns. Calendars, country codes, menu items and products are held as
 * list-valued fields on the article.
 */
package com.caltadex.articles.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.articles.data.domain.models.ArticleMenuItem
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.RtwCalendar
import com.caltadex.common.domain.products.ProductViewDTO
import java.util.Date

/**
 * The Kotlin id is stored in column articleId. Category columns are embedded without a prefix, so
 * they sit beside the article's own columns. Author columns gain the author_ prefix, for example
 * author_name.
 */
@Entity(tableName = "articles")
data class ArticleEntity(
    @PrimaryKey
    @ColumnInfo(name = "articleId")
    var id: Long,
    var date: Date,
    var title: String? = null,
    @Embedded
    var category: CategoryEntity? = null,
    var slug: String? = null,
    var imageUrl: String? = null,
    var thumbnailUrl: String? = null,
    var content: String? = null,
    var link: String? = null,
    @Embedded(prefix = "author_")
    var author: AuthorEntity? = null,
    var imageLocal: String? = null,
    var thumbnailLocal: String? = null,
    var calendars: List<Calendar> = emptyList(),
    var rtwCalendars: List<RtwCalendar>? = emptyList(),
    var countryCodes: List<String>,
    var redirect: Boolean = false,
    var rating: Float? = null,
    var ratingCount: Int? = null,
    var menuItems: List<ArticleMenuItem>? = emptyList(),
    var products: List<ProductViewDTO>? = emptyList(),
)
