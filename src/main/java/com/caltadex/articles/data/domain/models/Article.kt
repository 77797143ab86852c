/*
 * Models an article and converts it between network responses, database entities and the domain
 * form. Responses pass through fromApi, directly or via the list and detail wrappers, rows from
 * storage pass through fromDb, and toDb maps an Article back to an entity for saving. The
 * remaining methods derive display values such as image choice, rating text and whether calendars
 * or products exist. getKey folds id, date and the read and saved flags into a hash that equals
 * also compares.
 */
package com.caltadex.articles.data.domain.models

import android.content.Context
import com.caltadex.articles.data.database.entity.ArticleEntity
import com.caltadex.articles.data.database.entity.AuthorEntity
import com.caltadex.articles.data.database.entity.CategoryEntity
import com.caltadex.articles.utils.postArticleEvent
import com.caltadex.common.data.network.response.article.ArticleDetailResponse
import com.caltadex.common.data.network.response.article.ArticleResponse
import com.caltadex.common.data.network.response.article.ArticlesResponse
import com.caltadex.common.data.network.response.article.TagResponse
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.domain.mapper.CommonMapper
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.RtwCalendar
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.utils.extensions.md5
import com.caltadex.common.utils.extensions.round
import com.caltadex.common.utils.extensions.toViewList
import com.caltadex.common.utils.extensions.trimTrailingZeros
import com.caltadex.common.utils.managers.FileManager
import com.caltadex.common.utils.postPushEvent
import java.io.File
import java.util.Date
import org.koin.core.component.KoinComponent

/**
 * Most fields are mutable, and the list fields default to empty so an Article can be built without
 * them.
 */
data class Article(
    var author: Author?,
    var category: Category?,
    var date: Date,
    var id: Int,
    var imageLocal: String?,
    var thumbnailLocal: String?,
    var imageUrl: String?,
    var thumbnailUrl: String?,
    val link: String?,
    var slug: String?,
    var tags: List<TagResponse> = ArrayList(),
    var title: String?,
    var content: String?,
    var calendars: List<Calendar> = emptyList(),
    var rtwCalendars: List<RtwCalendar> = emptyList(),
    var countryCodes: List<String>?,
    var rating: Float? = null,
    var ratingCount: Int? = null,
    var isRead: Boolean = false,
    var isSaved: Boolean = false,
    var redirect: Boolean = false,
    var menuItems: List<ArticleMenuItem> = emptyList(),
    var products: List<ProductViewDTO> = emptyList(),
) : BaseResponse(), KoinComponent {

    /**
     * Returns null when no local thumbnail name is set; otherwise the stored name is resolved to a
     * file by FileManager.
     */
    fun getThumbnailFile(context: Context): File? {
        return thumbnailLocal?.let {
            FileManager.getArticleImageFile(context, it)
        }
    }

    /**
     * Same lookup as getThumbnailFile, but for the full-size local image name.
     */
    fun getImageFile(context: Context): File? {
        return imageLocal?.let {
            FileManager.getArticleImageFile(context, it)
        }
    }

    /**
     * Prefers the thumbnail URL and falls back to the full image, so the result is null only when
     * both are missing.
     */
    fun getSmallestImage(): String? {
        return thumbnailUrl ?: imageUrl
    }

    /**
     * Reverse order of getSmallestImage: the full image first, then the thumbnail.
     */
    fun getLargestImage(): String? {
        return imageUrl ?: thumbnailUrl
    }

    /**
     * A missing rating is formatted as zero; the value is rounded to two places before trailing
     * zeros are trimmed.
     */
    fun getFormattedRating(): String {
        return (rating ?: 0f).round(2).toString().trimTrailingZeros()
    }

    /**
     * A present count is an Int and a missing one is 0f, so before trimming, 12 becomes "12" and a
     * missing count becomes "0.0".
     */
    fun getFormattedRatingCount(): String {
        return (ratingCount ?: 0f).toString().trimTrailingZeros()
    }

    /**
     * True if at least one calendar has both cities set, or if any round-the-world calendar
     * exists. For example, a single calendar without a toCity and no round-the-world calendars
     * gives false. Uses the same filter as getFilteredCalendars, so the two agree.
     */
    fun getHasCalendars(): Boolean {
        return (calendars.filter {
            it.fromCity.isNullOrEmpty().not() &&
                    it.toCity.isNullOrEmpty().not()
        }.isNotEmpty()) || rtwCalendars.isNotEmpty()
    }

    fun getHasProducts(): Boolean {
        return products.isNotEmpty()
    }

    /**
     * Keeps only calendars whose fromCity and toCity are both non-empty; round-the-world calendars
     * are not included.
     */
    fun getFilteredCalendars(): List<Calendar> {
        return calendars.filter {
            it.fromCity.isNullOrEmpty().not() &&
                    it.toCity.isNullOrEmpty().not()
        }
    }

    /**
     * For id 7, date time 1000, unread and saved, the hashed text is "7 - 1000 - false - true".
     * Any change to the flags changes the key.
     */
    fun getKey(): String {
        return "${id} - ${date.time} - ${isRead} - ${isSaved}".md5()
    }

    // Articles are equal when they share the id and the read/saved state key
    override fun equals(other: Any?): Boolean {
        if (other === this) return true

        if (other !is Article) return false

        // Checking the id first avoids hashing two keys for different articles.
        if (other.id != id) return false

        // Equal ids still differ here if the date or the read or saved flags differ.
        return other.getKey() == getKey()
    }

    /**
     * Forwards this article to postArticleEvent; the event type may be null.
     */
    fun postExponeaEvent(context: Context, type: ArticleEventType?){
        postArticleEvent(context, type, this)
    }

    fun postPushEvent(context: Context, utm: String) {
        // A missing category is sent as an empty name, and the link may be null.
        postPushEvent(context, utm, link, category?.name ?: "")
    }

    companion object {

        /**
         * Stored rows always come back saved and unread, with no tags, because toDb does not keep
         * tags. The entity's Long id is narrowed with toInt, and null lists become empty.
         */
        fun fromDb(item: ArticleEntity) = Article(
            author = item.author?.toAuthor(),
            category = item.category?.toCategory(),
            date = item.date,
            id = item.id.toInt(),
            imageLocal = item.imageLocal,
            thumbnailLocal = item.thumbnailLocal,
            imageUrl = item.imageUrl,
            thumbnailUrl = item.thumbnailUrl,
            link = item.link,
            slug = item.slug,
            tags = emptyList(),
            title = item.title,
            content = item.content,
            calendars = item.calendars,
            countryCodes = item.countryCodes,
            rating = item.rating,
            ratingCount = item.ratingCount,
            isRead = false,
            isSaved = true,
            redirect = item.redirect,
            menuItems = item.menuItems.orEmpty(),
            rtwCalendars = item.rtwCalendars.orEmpty(),
            products = item.products.orEmpty()
        )

        /**
         * API articles have no local image paths yet and start unread and unsaved. Nested
         * calendars, menu items and products go through their own converters.
         */
        fun fromApi(item: ArticleResponse) = Article(
            author = Author.fromApi(item.author),
            category = Category.fromApi(item.category),
            date = item.date,
            id = item.id,
            imageLocal = null,
            thumbnailLocal = null,
            imageUrl = item.image,
            thumbnailUrl = item.thumbnail,
            link = item.link,
            slug = item.slug,
            tags = item.tags,
            title = item.title,
            content = item.content,
            calendars = CommonMapper.Calendar.FromResponse.map(item.calendars),
            countryCodes = item.countryCodes,
            rating = item.rating,
            ratingCount = item.ratingCount,
            isRead = false,
            isSaved = false,
            redirect = item.redirect,
            menuItems = item.menuItems.map { ArticleMenuItem.fromResponse(it) },
            rtwCalendars = item.rtwCalendars.map { RtwCalendar.fromApi(it) },
            products = item.products.toViewList()
        )

        /**
         * Returns null when the response or its data is null. With excludedId 3, ids [3, 5, 3]
         * become [5].
         */
        fun fromListResponse(response: ArticlesResponse?, excludedId: Int? = null) =
            response?.data?.map { fromApi(it) }?.let {
                if (excludedId == null) {
                    return@let it
                }
                return@let it.filter { article -> article.id != excludedId }
            }

        /**
         * Returns null when the response or its data is absent.
         */
        fun fromResponse(response: ArticleDetailResponse?) = response?.data?.let { fromApi(it) }

        /**
         * isRead, isSaved and tags are not written, and null countryCodes are stored as an empty
         * list.
         */
        fun toDb(article: Article) = ArticleEntity(
            id = article.id.toLong(),
            date = article.date,
            title = article.title,
            category = article.category?.let { CategoryEntity.fromDomain(it) },
            slug = article.slug,
            imageLocal = article.imageLocal,
            thumbnailLocal = article.thumbnailLocal,
            imageUrl = article.imageUrl,
            thumbnailUrl = article.thumbnailUrl,
            content = article.content,
            link = article.link,
            author = article.author?.let { AuthorEntity.fromDomain(it) },
            calendars = article.calendars,
            countryCodes = article.countryCodes.orEmpty(),
            redirect = article.redirect,
            ratingCount = article.ratingCount,
            rating = article.rating,
            menuItems = article.menuItems,
            rtwCalendars = article.rtwCalendars,
            products = article.products
        )
    }
}
