/*
 * Backs an article detail screen by merging a locally stored copy of the article with the network
 * copy, and by tracking read, saved and rating state. The article is identified by
 * currentArticleId, so articleItem's id wins over articleId when articleItem is set. fetchDetail
 * posts the local row first and then the network result, and loadArticleRatedDate refreshes the
 * rating fields after each load. Results reach the screen only through the MutableLiveData fields,
 * as ApiResponse wrappers or plain values.
 */
package com.caltadex.articles.ui.detail

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.database.dao.ArticleRatingDao
import com.caltadex.articles.data.database.dao.ReadDao
import com.caltadex.articles.data.database.entity.ArticleRatingEntity
import com.caltadex.articles.data.database.entity.ReadArticleEntity
import com.caltadex.articles.data.database.repository.ArticleRepository
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.RatingRequest
import com.caltadex.common.data.network.response.article.ArticleRatingResponse
import com.caltadex.common.data.network.response.article.ArticlesResponse
import com.caltadex.common.ui.base.CoViewModel
import java.util.Date
import kotlinx.coroutines.launch
import timber.log.Timber

data class ArticleViewModel(
    var articleId: Int,
    var articleItem: Article? = null,
    private val context: Context,
    private val readDao: ReadDao,
    private val articleDao: ArticleDao,
    private val articleRatingDao: ArticleRatingDao,
    private val articleRepository: ArticleRepository,
    private val ws: ArticlesApiService
) : CoViewModel() {

    /**
     * Set to true after saveArticle and to false after removeArticle; it holds no value until one
     * of them finishes.
     */
    val savedArticle = MutableLiveData<Boolean>()

    val articleData = MutableLiveData<Article>()

    val articleResult: MutableLiveData<ApiResponse<Article>> by lazy {
        MutableLiveData<ApiResponse<Article>>()
    }
    val sendingRating: MutableLiveData<ApiResponse<ArticleRatingResponse>> by lazy {
        MutableLiveData<ApiResponse<ArticleRatingResponse>>()
    }

    val ratingDate: MutableLiveData<Date> by lazy {
        MutableLiveData<Date>()
    }

    val relatedItems: MutableLiveData<ApiResponse<ArticlesResponse>> by lazy {
        MutableLiveData<ApiResponse<ArticlesResponse>>()
    }
    /**
     * Filled only by loadArticleRatedDate, so articleAlreadyRated reflects the last lookup and is
     * false before any lookup.
     */
    var articleRating: ArticleRatingEntity? = null

    val articleAlreadyRated: Boolean
        get() = articleRating != null

    val currentArticleId: Int
        get() = articleItem?.id ?: articleId

    /**
     * An id of -1 means there is no article, so nothing is stored; the in-memory flag is set only
     * after the save returns.
     */
    fun markAsRead() {
        if(currentArticleId == -1) {
            return
        }
        launch {
            readDao.save(ReadArticleEntity(currentArticleId.toLong()))
            articleItem?.isRead = true
        }
    }

    /**
     * If the caller passed an articleItem, it is shown at once, before any database or network
     * work.
     */
    fun fetchDetail() {
        articleItem?.let {
            articleData.postValue(it)
        }

        ioScope.launch {
            try {
                val localArticle = articleDao.getById(currentArticleId.toLong())
                // With stored content available, loading and error states are not posted
                val hasLocalData = localArticle?.content.isNullOrEmpty().not()
                localArticle?.let {entity ->
                    val it = Article.fromDb(entity)
                    articleData.postValue(it)
                    articleResult.postValue(ApiResponse.success(it))
                    loadArticleRatedDate()
                }
                // Runs even when a local copy exists, so the screen can get a second success that
                // replaces the stored copy with the network one.
                ApiRequest.getResult { ws.article(currentArticleId) }.apply {
                    when (status) {
                        ApiResponse.Status.LOADING -> {
                            if (!hasLocalData) {
                                articleResult.postValue(ApiResponse.loading())
                            }
                        }
                        ApiResponse.Status.SUCCESS -> {
                            val article = Article.fromResponse(data)
                            article?.apply {
                                // Any existing row, even one without content, marks the fresh
                                // article as saved and overwrites the stored row, which keeps the
                                // saved copy current.
                                if (localArticle != null) {
                                    article.isSaved = true
                                    articleDao.update(Article.toDb(article))
                                }
                                articleData.postValue(article)
                                loadArticleRatedDate()
                            }
                            // Converts the response again, so this success holds a different
                            // object from the one posted to articleData.
                            articleResult.postValue(ApiResponse.success(Article.fromResponse(data)))
                        }
                        ApiResponse.Status.ERROR -> {
                            if (!hasLocalData) {
                                articleResult.postValue(ApiResponse.error(error))
                            }
                        }
                        ApiResponse.Status.RESET -> {}
                    }
                }
            } catch(ex: Exception) {
                // Unlike the ERROR branch, a thrown exception is posted even when local data is
                // already on screen.
                articleResult.postValue(ApiResponse.error(ex))
            }
        }
    }

    fun saveArticle() {
        // Does nothing until articleData has a value, which means fetchDetail must have posted
        // first; the same holds for removeArticle.
        articleData.value?.apply {
            viewModelScope.launch {
                articleRepository.saveArticle(this@apply, context)
                savedArticle.postValue(true)
            }

        }
    }
    fun removeArticle() {
        articleData.value?.apply {
            launch {
                articleRepository.removeArticle(this@apply, context)
                savedArticle.postValue(false)
            }

        }
    }

    fun fetchRelated() {
        if(currentArticleId == -1) {
            return
        }
        launch {
            // Ids of already read articles go with the request, and rows with a null id are
            // skipped.
            val readIds: MutableList<Long> = mutableListOf()
            for(item in readDao.getAll()) {
                item.id?.apply {
                    readIds.add(this)
                }
            }
            ApiRequest.getResult { ws.recommended(currentArticleId, readIds) }.let { data ->
                Timber.i("fetchRelated $data.toJSON()")
                // The whole response is posted, whatever its status.
                relatedItems.postValue(data)
            }
        }
    }

    fun sendArticleRating(rating: Int) {
        launch {
            // Loading is posted before the request starts, so the screen reacts even if the
            // request throws at once.
            sendingRating.postValue(ApiResponse.loading())
            try {
                ApiRequest.getResult { ws.rateArticle(currentArticleId, RatingRequest(rating)) }.apply {
                    when (status) {
                        ApiResponse.Status.LOADING -> {
                            sendingRating.postValue(ApiResponse.loading())
                        }

                        ApiResponse.Status.SUCCESS -> {
                            sendingRating.postValue(ApiResponse.success(data))
                        }
                        ApiResponse.Status.ERROR -> {
                            sendingRating.postValue(ApiResponse.error(error))
                        }
                        ApiResponse.Status.RESET -> {}
                    }
                }
            } catch (ex: Exception) {
                Timber.e(ex)
                sendingRating.postValue(ApiResponse.error(ex))
            }
        }
    }

    /**
     * Posts null when no rating row exists, which clears any date shown before.
     */
    fun loadArticleRatedDate() {
        launch {
            articleRating = articleRatingDao.getByArticleId(currentArticleId)
            ratingDate.postValue(articleRating?.date)
        }
    }

    fun saveArticleRating() {
        launch {
            // Records only the date the article was rated; the rating value itself is sent by
            // sendArticleRating. Reloading afterwards updates ratingDate and articleAlreadyRated.
            articleRatingDao.save(ArticleRatingEntity(currentArticleId, Date()))
            loadArticleRatedDate()
        }
    }

    /**
     * Changes the current article in place without posting, so observers are not notified. A null
     * argument leaves that field as it is, and nothing happens before articleData has a value.
     */
    fun updateArticleRating(rating: Float?, ratingCount: Int?) {
        rating?.apply {
            articleData.value?.rating = this.toFloat()
        }

        ratingCount?.apply {
            articleData.value?.ratingCount = this
        }
    }
}
