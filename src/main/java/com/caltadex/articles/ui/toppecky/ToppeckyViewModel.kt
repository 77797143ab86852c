/*
 * Loads posts grouped by day from the articles API as soon as the view model is created, and
 * publishes each state of that request (loading, success or error) through days. fetch posts a
 * loading state, awaits the request, then maps each API day into a Day whose posts are newest
 * first. Days are also ordered newest first, and the fetch time is saved to preferences on
 * success.
 */
package com.caltadex.articles.ui.toppecky

import androidx.lifecycle.MutableLiveData
import com.caltadex.articles.data.domain.models.Day
import com.caltadex.articles.data.domain.models.Post
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.ui.base.CoViewModel
import timber.log.Timber

class ToppeckyViewModel(private val ws: ArticlesApiService, val preferencesManager: ArticlesPreferencesManager) : CoViewModel() {

	val days: MutableLiveData<ApiResponse<List<Day>>> by lazy {
		MutableLiveData<ApiResponse<List<Day>>>()
	}

	init {
		fetch()
	}

	fun fetch() {
		launch {
			try {
				days.postValue(ApiResponse.loading())
				val response = ApiRequest.getResult { ws.posts() }
				when (response.status) {
					ApiResponse.Status.LOADING -> days.postValue(ApiResponse.loading())
					ApiResponse.Status.SUCCESS -> {
						// A missing body or days list still yields success, with an empty list,
						// rather than an error.
						days.postValue(response.data?.days
								?.map { data ->
									Day(
											data.day,
											data.posts.map { Post.fromApi(data.day, it) }.sortedByDescending { it.created }
									)
								}
								?.sortedByDescending { it.date }
								.run { ApiResponse.success(this ?: emptyList()) }
						)

						// Written only in this branch, so failed fetches keep the previous
						// timestamp.
						preferencesManager.hotpeckyLastFetchTime = System.currentTimeMillis()
					}
					ApiResponse.Status.ERROR -> days.postValue(ApiResponse.error(response.error))
					ApiResponse.Status.RESET -> {}
				}
			} catch (e: Exception) {
				// Exceptions from the request or the mapping are logged and surfaced as an error
				// state.
				Timber.e(e)
				days.postValue(ApiResponse.error(e))
			}
		}
	}
}
