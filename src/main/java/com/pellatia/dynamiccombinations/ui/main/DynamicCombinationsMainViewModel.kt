/*
 * Fetches a deal from the API service in a coroutine and publishes its progress through LiveData
 * as loading, success or error. The first fetch runs at construction with the given URL; later
 * calls may replace the URL first.
 */
package com.pellatia.dynamiccombinations.ui.main

import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.dynamicCombinations.DealResponse
import com.caltadex.common.ui.base.CoViewModel
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.network.DynamicCombinationsApiService
import timber.log.Timber

class DynamicCombinationsMainViewModel(var dealUrl: String, val ws: DynamicCombinationsApiService) : CoViewModel(){

    /**
     * Observers receive loading, then the mapped result. postValue works off the main thread, but
     * values posted before the main thread runs may collapse into the last one.
     */
    val loadingDeal: MutableLiveData<ApiResponse<DealResponse>> by lazy { MutableLiveData() }

    init {
        loadDeal()
    }

    fun loadDeal(url: String? = null) {
        // Stored before launching, so this request and later argument-free reloads use the new
        // URL.
        url?.let { dealUrl = it }
        launch{
            loadingDeal.postValue(ApiResponse.loading())

            try {

                val response = ApiRequest.getResult { ws.getDeal(dealUrl) }

                when(response.status){

                    ApiResponse.Status.LOADING ->{
                        loadingDeal.postValue(ApiResponse.loading())
                    }
                    ApiResponse.Status.SUCCESS ->{
                        loadingDeal.postValue(ApiResponse.success(response.data))
                    }
                    ApiResponse.Status.ERROR ->{
                        loadingDeal.postValue(ApiResponse.error(response.error))
                    }

                    // Nothing is posted here, so observers stay on the loading state.
                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {
                // Any thrown failure is logged and turned into the generic error string from app
                // resources.
                Timber.e(e)
                loadingDeal.postValue(ApiResponse.error(BaseApp.sharedInstance.resources.getString(R.string.common_base_error)))
            }

        }
    }

}
