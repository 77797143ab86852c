/*
 * Builds a paged list of articles filtered by category, keyword or author, backed either by the
 * local database or by the network. Save, remove and mark-as-read run in coroutines, and save and
 * remove then post the affected position and the resulting state so the UI can rebind that row.
 * Network request state follows whichever ArticleDataSource the network factory last created.
 * Reloads are throttled by the last fetch time stored in preferences.
 */
package com.caltadex.articles.ui.list

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.database.dao.ReadDao
import com.caltadex.articles.data.database.entity.ReadArticleEntity
import com.caltadex.articles.data.database.repository.ArticleRepository
import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.enums.ArticleState
import com.caltadex.common.domain.models.article.Category
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.BasePreferencesManager

import timber.log.Timber

class ArticlesViewModel(
    category: Category?, keyword: String?, author: Author?,
    private val context: Context,
    dao: ArticleDao,
    ws: ArticlesApiService,
    private val readDao: ReadDao,
    private val preferencesManager: ArticlesPreferencesManager,
    private val basePreferencesManager: BasePreferencesManager,
    private val articleRepository: ArticleRepository,
) : CoViewModel() {

    var updateStatus: MediatorLiveData<Int?> = MediatorLiveData()
    var articleState: MediatorLiveData<ArticleState> = MediatorLiveData()
    var isLocalSource: Boolean

    /**
     * This block must stay above items, because Kotlin runs initializers in declaration order and
     * items reads isLocalSource.
     */
    init {
        // Category 6001 is paged from the local database instead of the network
        isLocalSource = category?.id == 6001
    }

    private val articleDataSource = ArticleNetworkDataSourceFactory(
        ws,
        category,
        keyword,
        author,
        ioScope,
        preferencesManager,
    )
    private val dbDataSource = LocalDataSourceFactory(dao)

    /**
     * Pages hold 20 items with no placeholders, and only the chosen factory is ever asked to
     * create sources.
     */
    val items = LivePagedListBuilder(
        if (isLocalSource) dbDataSource else articleDataSource,
        pagedListConfig()
    ).build()

    /**
     * In local mode the network factory is never given to the builder, so its source stays empty
     * and this never emits.
     */
    val networkState: LiveData<ApiResponse<List<Article>>> =
        Transformations.switchMap(articleDataSource.source) {
            it.requestState
        }

    fun saveArticle(article: Article, position: Int) {
        launch {
            articleRepository.saveArticle(article, context, true)
            updateStatus.postValue(position)
            articleState.postValue(ArticleState.Saved)
        }
    }

    /**
     * The position may be null, and that null is posted to updateStatus as is.
     */
    fun removeArticle(article: Article, position: Int? = null) {
        launch {
            articleRepository.removeArticle(article, context)
            updateStatus.postValue(position)
            articleState.postValue(ArticleState.Removed)
        }
    }

    /**
     * True once at least Constants.minFetchGap milliseconds have passed since
     * articlesLastFetchTime, and a stored time in the future makes the difference negative and
     * blocks reloading.
     */
    private val canReloadData: Boolean
        get() {
            val lastReloadTimestamp = preferencesManager.articlesLastFetchTime
            val canLoad = (System.currentTimeMillis() - lastReloadTimestamp >= Constants.minFetchGap)
            return canLoad
        }

    /**
     * Does nothing until the network factory has created a source.
     */
    fun refreshFailedRequest() = articleDataSource.currentSource()?.retryFailedQuery()

    /**
     * Local mode invalidates the current data source so the builder gets a fresh one from
     * LocalDataSourceFactory, while network mode asks the current ArticleDataSource to refresh.
     */
    fun refreshAllList() {
        if (isLocalSource) {
            items.value?.dataSource?.invalidate()
        } else {
            articleDataSource.currentSource()?.refresh()
        }
    }

    private fun pagedListConfig(): PagedList.Config {
        return PagedList.Config.Builder()
            .setInitialLoadSizeHint(20)
            .setEnablePlaceholders(false)
            .setPageSize(20)
            .build()
    }

    fun reloadIfPossible() {
        // The getter and the message string are only evaluated when a logging tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.i(null as Throwable?, "reloadIfPossible canReloadData: $canReloadData")
        }
        if (canReloadData) {
            refreshAllList()
        }
    }

    fun markArticleAsRead(articleId: Int) {
        launch {
            val readArticleEntity = ReadArticleEntity(articleId.toLong())
            readDao.save(readArticleEntity)
            // Each call adds one to the count of articles read since the last dialog.
            basePreferencesManager.articlesReadSinceLastDialogShown = basePreferencesManager.articlesReadSinceLastDialogShown + 1
        }
    }
}
