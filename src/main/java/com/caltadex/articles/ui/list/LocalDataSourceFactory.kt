/*
 * Each create() wraps the DAO's paged query in a new database-backed source, maps its rows to
 * Article with Article.fromDb, and also posts that source to a private LiveData.
 */
package com.caltadex.articles.ui.list

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.caltadex.articles.data.database.dao.ArticleDao
import com.caltadex.articles.data.domain.models.Article

class LocalDataSourceFactory(
    private val dao: ArticleDao
) : DataSource.Factory<Int, Article>() {

    private val source = MutableLiveData<DataSource<Int, Article>>()
    override fun create(): DataSource<Int, Article> {
        val dataSource = dao.getPagedAll().create().map {
            Article.fromDb(it)
        }
        source.postValue(dataSource)
        return dataSource
    }
}
