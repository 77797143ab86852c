/*
 * Event kinds that pair an attribute name with an optional referral; both click kinds share one
 * attribute name.
 */
package com.caltadex.articles.data.domain.models

import java.io.Serializable

enum class ArticleEventType(val attributeName: String, val referral: String?): Serializable {
    SAVED ("article_saved", null),
    CLICKED_LIST ("article_clicked", "app_articles"),
    CLICKED_HOTPECKY ("article_clicked", "app_hotpecky");
}
