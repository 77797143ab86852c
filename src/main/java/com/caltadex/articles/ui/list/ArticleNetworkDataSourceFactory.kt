/*
 * Makes a new ArticleDataSource each time the paging library calls create(), handing it the same
 * API service, filters, coroutine scope and preferences manager. It also publishes the newest
 * source through LiveData, so callers can reach its request state and its refresh or retry calls.
 */
package com.caltadex.articles.ui.list

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.domain.models.article.Category

import kotlinx.coroutines.CoroutineScope

class ArticleNetworkDataSourceFactory(
    private val repository: ArticlesApiService,
    private val category: Category? = null,
    private val keyword: String? = null,
    private val author: Author? = null,
    private val scope: CoroutineScope,
    private val articlesPreferencesManager: ArticlesPreferencesManager
) : DataSource.Factory<Int, Article>() {

    val source = MutableLiveData<ArticleDataSource>()

    override fun create(): DataSource<Int, Article> {
        val source = ArticleDataSource(
            repository,
            category,
            keyword,
            author,
            scope,
            articlesPreferencesManager
        )
        // postValue delivers on the main thread later, so currentSource() can briefly return the
        // previous source, or null, right after create() returns.
        this.source.postValue(source)
        return source
    }

    fun currentSource(): ArticleDataSource? {
        return source.value
    }

}
