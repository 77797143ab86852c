/*
 * Pages articles from the API into a PageKeyedDataSource whose keys are page numbers, starting at
 * 1. Both load methods go through executeQuery, which launches a coroutine in the given scope
 * under a shared supervisor job. That coroutine fetches the page and marks each article as saved
 * or read from the local tables. It then posts loading, success or error to requestState. A retry
 * lambda is kept until a load succeeds, so retryFailedQuery can rerun it, and invalidate cancels
 * running requests.
 */
package com.caltadex.articles.ui.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.database.dao.ReadDao
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.article.ArticlesResponse
import com.caltadex.common.domain.models.article.Category
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ArticleDataSource(
    private val repository: ArticlesApiService,
    private var category: Category? = null,
    internal var keyword: String? = null,
    private var author: Author? = null,
    private val scope: CoroutineScope,
    private val articlesPreferencesManager: ArticlesPreferencesManager
) : PageKeyedDataSource<Int, Article>(), KoinComponent {
    /**
     * Last load to rerun; set by each load method, cleared on success and consumed by
     * retryFailedQuery.
     */
    private var retryQuery: (() -> Any)? = null

    val dao: ArticleDao by inject()

    internal val readDao: ReadDao by inject()

    /**
     * Children of a supervisor job fail independently, so one failed page request does not cancel
     * the others.
     */
    private var supervisorJob = SupervisorJob()

    private val _requestState = MutableLiveData<ApiResponse<List<Article>>>()
    val requestState: LiveData<ApiResponse<List<Article>>>
        get() = _requestState

    // Category 6000 is not sent to the API as a filter
    internal val categoryId: Int?
        get() = category?.let {
            when (it.id) {
                6000 -> null
                else -> it.id
            }
        }

    internal val authorId: Int?
        get() = author?.id

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, Article>
    ) {
        Timber.w("loadInitial: 1 -> 2")
        // The retry is stored before running, so a failure can be retried without rebuilding the
        // callback.
        retryQuery = {
            executeQuery(params.requestedLoadSize, 1) {
                callback.onResult(it, null, 2)
            }
        }
        executeQuery(params.requestedLoadSize, 1) {
            // A null previous key means the paging library has no earlier page to ask for.
            callback.onResult(it, null, 2)
        }
    }

    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Article>
    ) {

    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, Article>
    ) {
        val currentPage = params.key
        // With key 2, page 2 is fetched and 3 becomes the key for the next load.
        val nextPage = params.key.plus(1)
        Timber.w("loadAfter: $currentPage -> $nextPage")
        retryQuery = {
            executeQuery(params.requestedLoadSize, currentPage) {
                callback.onResult(it, nextPage)
            }
        }
        executeQuery(params.requestedLoadSize, currentPage) {
            callback.onResult(it, nextPage)
        }
    }

    internal fun executeQuery(
        perPage: Int,
        page: Int,
        callback: (List<Article>) -> Unit
    ) {
        val initial = page == 1
        Timber.i("executeQuery $initial page: $page")
        // The initial flag lets observers tell a first-page load from loading more.
        _requestState.postValue(ApiResponse.loading(initial))

        scope.launch(getJobErrorHandler() + supervisorJob) {
            val apiResponse = ApiRequest.getResult {
                repository.articles(page, perPage, categoryId, keyword, authorId)
            }

            // Local saved and read records are merged into the fetched items; read ids are
            // converted to Int to match article ids.
            val savedArticles = dao.getAll()
            val readArticles = readDao.getAll().map { it.id!!.toInt() }
            val items = Article.fromListResponse(apiResponse.data as ArticlesResponse?).orEmpty()
            items.forEach { article ->
                val savedArticle = savedArticles.firstOrNull { it.id.toInt() == article.id }
                article.isSaved = savedArticle != null
                article.isRead = readArticles.contains(article.id)
                article.content = savedArticle?.content
            }

            // Items are built even on failure, but only success hands them to the paging callback.
            if (apiResponse.status == ApiResponse.Status.SUCCESS) {
                articlesPreferencesManager.articlesLastFetchTime = System.currentTimeMillis()
                callback(items)
                retryQuery = null
                _requestState.postValue(ApiResponse.success(items, initial))
            } else {
                // Refills the retry only when it is empty, as after retryFailedQuery cleared it,
                // so a failed retry can be retried again.
                if (retryQuery == null) {
                    retryQuery = { executeQuery(perPage, page, callback) }
                }
                _requestState.postValue(ApiResponse.error(apiResponse.error))
            }
        }
    }

    override fun invalidate() {
        super.invalidate()
        // Stops in-flight requests for this invalidated source; cancelChildren leaves the
        // supervisor job itself active.
        supervisorJob.cancelChildren()
    }

    fun refresh() {
        this.invalidate()
    }

    fun retryFailedQuery() {
        val prevQuery = retryQuery
        // Cleared before invoking, so the rerun's own failure path can store a fresh retry.
        retryQuery = null
        prevQuery?.invoke()
    }

    /**
     * Uncaught exceptions in a load coroutine are posted as an error state, and any stored retry
     * is kept.
     */
    private fun getJobErrorHandler() = CoroutineExceptionHandler { _, e ->
        Timber.i("coruntine error: ${e.localizedMessage}")
        _requestState.postValue(ApiResponse.error(e))
    }
}
