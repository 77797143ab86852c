/*
 * Serializable menu entry with an optional link and name, which fromResponse copies from an
 * ArticleMenuItemResponse.
 */
package com.caltadex.articles.data.domain.models

import com.caltadex.common.data.network.response.article.ArticleMenuItemResponse
import java.io.Serializable

data class ArticleMenuItem(
    val link: String? = null,
    val name: String? = null,
): Serializable {
    companion object {
        fun fromResponse(response: ArticleMenuItemResponse) = ArticleMenuItem(
            link = response.link,
            name = response.name
        )
    }
}
