/*
 * Runs article autocomplete searches and publishes their state through networkStatus. Callers set
 * query, then call fetch, which cancels any earlier request, launches a new one in viewModelScope
 * and posts a loading, mapped success or error value. A null query posts an empty success list
 * without a network call.
 */
package com.caltadex.articles.ui.search

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.caltadex.articles.data.domain.mapper.ArticlesMapper
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.domain.models.Search
import com.caltadex.common.ui.base.CoViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SearchArticleViewModel(
    private val ws: ArticlesApiService
) : CoViewModel() {
    var query: String? = null

    val networkStatus : MutableLiveData<ApiResponse<MutableList<Search>>> by lazy { MutableLiveData() }

    private var fetchJob: Job? = null

    fun fetch() {
        // Cancelling first keeps a slower earlier request from posting stale results after a newer
        // query.
        fetchJob?.cancel()
        if (query == null) {
            networkStatus.postValue(ApiResponse.success(arrayListOf()))
            return
        }

        // Captures the query so later changes to the property don't alter this request.
        val currentQuery = query!!
        fetchJob = viewModelScope.launch {
            try {
                val response = ApiRequest.getResult {
                    ws.autocomplete(query = currentQuery)
                }
                // Throws if this job was cancelled while awaiting the response, so its result is
                // dropped.
                ensureActive()
                when (response.status) {
                    ApiResponse.Status.LOADING -> {
                        networkStatus.postValue(ApiResponse.loading())
                    }
                    ApiResponse.Status.SUCCESS -> {
                        networkStatus.postValue(ApiResponse.success(ArticlesMapper.Search.FromResponse.map(response.data).toMutableList()))
                    }
                    ApiResponse.Status.ERROR -> {
                        networkStatus.postValue(ApiResponse.error(response.error))
                    }
                    ApiResponse.Status.RESET -> {}
                }
            } catch (e: Exception) {
                // Rethrowing cancellation keeps it from being posted as an error.
                if (e is CancellationException) throw e
                networkStatus.postValue(ApiResponse.error(e))
            }
        }
    }
}
