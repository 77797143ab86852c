/*
 * Loads the product list from ProductsApiService into items and reports progress through the state
 * LiveData. The constructor starts the first load. After that, refreshIfNecessary reloads only
 * when shouldReloadDeals finds the stored last fetch time at least Constants.minFetchGap old. That
 * time is written only after a successful response with data, so after a failed load the next
 * refresh check still allows a reload.
 */
package com.pellatia.products.ui.products

import androidx.lifecycle.MutableLiveData

import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.toViewList
import com.pellatia.products.network.ProductsApiService
import com.pellatia.products.utils.managers.ProductsPreferenceManager

@Suppress("EXPERIMENTAL_API_USAGE")
class ProductsFragmentViewModel(
    val ws: ProductsApiService,
    val preferencesManager: ProductsPreferenceManager
) : CoViewModel() {

    private var addFakeProducts = false

    val state by lazy { MutableLiveData<ViewModelState>() }

    var items: List<ProductViewDTO> = ArrayList()

    // True once the minimum fetch gap has passed since the last successful load
    val shouldReloadDeals: Boolean
        get() = preferencesManager.productsLastFetchTime.let {
            // For example, with a gap of 60000 ms and a last fetch 90000 ms ago, 90000 >= 60000
            // gives true.
            System.currentTimeMillis() - it >= Constants.minFetchGap
        }

    init {
        loadProducts()
    }

    fun loadProducts() {
        // Loading is posted before the coroutine starts, so observers see progress at once;
        // postValue works from any thread.
        state.postValue(Loading)

        launch {
            val response = ApiRequest.getResult { ws.products() }

            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    // A SUCCESS with null data leaves items and the fetch time unchanged but still
                    // posts Success.
                    response.data?.let {
                        val list = it.products.toViewList()
                        items = list
                        // Only this line moves the timestamp, which is what shouldReloadDeals
                        // compares against.
                        preferencesManager.productsLastFetchTime = System.currentTimeMillis()
                    }
                    state.postValue(Success)
                }
                // An ERROR carrying no error object posts nothing, so state stays at Loading.
                ApiResponse.Status.ERROR -> response.error?.let {
                    it.message
                    state.postValue(FailedWithError(it))
                }
                else -> {
                }
            }
        }
    }

    /**
     * When the gap has not passed, items and state are left as they are.
     */
    fun refreshIfNecessary() {
        if (shouldReloadDeals) {
            loadProducts()
        }
    }
}
