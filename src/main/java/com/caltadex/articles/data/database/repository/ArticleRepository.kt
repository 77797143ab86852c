/*
 * Stores articles for offline reading and deletes them. Rows go through ArticleDao and images
 * through FileManager. saveArticle writes the row, with local image file names, before it
 * optionally fetches the full content and patches that stored row. removeArticle deletes both
 * image files and then the row.
 */
package com.caltadex.articles.data.database.repository

import android.content.Context
import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.ArticleEventType
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.article.ArticleDetailResponse
import com.caltadex.common.utils.extensions.getBitmap
import com.caltadex.common.utils.managers.FileManager

class ArticleRepository(
    private val ws: ArticlesApiService,
    private val articleDao: ArticleDao
) {

    suspend fun saveArticle(article: Article, context: Context, fetchContentFromApi: Boolean = false) {

        val articleDb = Article.toDb(article)

        article.isSaved = true

        // Only the saved file's last path segment is stored. If the bitmap is null or the uri is
        // null, the field keeps whatever toDb set.
        article.imageUrl?.getBitmap(context)?.let {
            val uri = FileManager.saveArticleImage(context, it)
            articleDb.imageLocal = uri?.lastPathSegment
        }
        article.thumbnailUrl?.getBitmap(context)?.let {
            val uri = FileManager.saveArticleImage(context, it)
            articleDb.thumbnailLocal = uri?.lastPathSegment
        }

        articleDao.save(articleDb)

        // The event is sent once the row is saved, whether or not the content fetch below
        // succeeds.
        article.postExponeaEvent(context, ArticleEventType.SAVED)

        if (fetchContentFromApi) {

            with(ApiRequest.getResult { ws.article(article.id) }) {
                when (status) {
                    ApiResponse.Status.SUCCESS -> {
                        // The fetched content is written onto the row read back by id, so the
                        // stored image names are kept. A null conversion or a missing row skips
                        // the update.
                        Article.fromResponse(this.data as ArticleDetailResponse)?.let { fetched ->
                            articleDao.getById(article.id.toLong())?.apply {
                                this.content = fetched.content
                                articleDao.update(this)
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    suspend fun removeArticle(article: Article, context: Context) {
        // File names come from the article passed in, so it needs the imageLocal and
        // thumbnailLocal values of the stored row.
        FileManager.removeArticleImageFile(context, article.imageLocal)
        FileManager.removeArticleImageFile(context, article.thumbnailLocal)
        articleDao.removeById(article.id.toLong())
        article.isSaved = false
    }

}
