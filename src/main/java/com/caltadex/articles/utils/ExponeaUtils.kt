/*
 * Builds the property map for an article analytics event and sends it through trackExponeaEvent
 * under the type's attributeName.
 */
package com.caltadex.articles.utils

import android.content.Context
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.ArticleEventType
import com.caltadex.common.utils.trackExponeaEvent

fun postArticleEvent(context: Context, type: ArticleEventType?, article: Article) {
	val properties = hashMapOf<String, Any>(
			"location" to (article.link ?: ""),
			"article_category" to mutableListOf(article.category).apply {
				// The category comes first, then its subcategories, and a null entry or id becomes
				// an empty slot: category 3 with subcategories 5 and 7 gives "3,5,7".
				article.category?.subCategories?.let { addAll(it) }
			}.joinToString(",") { it?.id?.toString() ?: "" },
			"article_tags" to article.tags.joinToString(","){ it.id.toString() },
			"articleID" to article.id
	)
	// Only these two click types add the first country code and the type's referral, when present.
	when (type) {
		ArticleEventType.CLICKED_LIST -> {
			article.countryCodes?.firstOrNull()?.let { properties["article_country"] = it }
			ArticleEventType.CLICKED_LIST.referral?.let { properties["referral"] = it }
		}
		ArticleEventType.CLICKED_HOTPECKY -> {
			article.countryCodes?.firstOrNull()?.let { properties["article_country"] = it }
			ArticleEventType.CLICKED_HOTPECKY.referral?.let { properties["referral"] = it }
		}
		else -> {}
	}

	trackExponeaEvent(context, properties, type?.attributeName)
}
