/*
 * Mutable post model extending BasePost, built by fromApi from a PostResponse plus a day string
 * supplied by the caller. The display properties time and dayFormated are computed from created
 * and day on each read and are not stored.
 */
package com.caltadex.articles.data.domain.models

import com.caltadex.common.data.network.response.post.PostResponse
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.utils.extensions.parseDate
import com.caltadex.common.utils.extensions.toFullFormat
import com.caltadex.common.utils.extensions.toTimeShortFormat
import java.util.Date

class Post(
    var day: String?,
    var statusId: Long?,
    var articleId: Int?,
    var text: String?,
    var created: Date?,
    var cleanText: String?,
    var link: String?,
    var htmlText: String?,
    var title: String?,
    var linkText: String?,
    var source: String?,
    var hashtags: List<String> = emptyList(),
    var photoUrl: String?,
    var category: Category?,
    var important: Boolean?,
    var highlighted: Boolean?,
    var redirect: Boolean?
) : BasePost() {

    companion object {

        /**
         * Copies the fields one to one except category, which goes through Category.fromApi; day
         * comes from the argument, not from item.
         */
        fun fromApi(day: String?, item: PostResponse) = Post(
            day = day,
            statusId = item.statusId,
            articleId = item.articleId,
            text = item.text,
            created = item.created,
            cleanText = item.cleanText,
            link = item.link,
            htmlText = item.htmlText,
            title = item.title,
            linkText = item.linkText,
            source = item.source,
            hashtags = item.hashtags,
            photoUrl = item.photoUrl,
            category = Category.fromApi(item.category),
            important = item.important,
            highlighted = item.highlighted,
            redirect = item.redirect
        )
    }
    val time: String
        get() = created?.let { it.toTimeShortFormat() }.orEmpty()

    /**
     * Parsed from day with the same yyyy-MM-dd pattern Day uses, and used only by dayFormated.
     */
    private val dayDate: Date?
        get() = day?.parseDate("yyyy-MM-dd")

    val dayFormated: String?
        get() = dayDate?.toFullFormat()
}
