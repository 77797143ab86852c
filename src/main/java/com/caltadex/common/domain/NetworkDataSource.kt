/*
 * Base page-keyed Paging source whose subclasses fetch pages over the network. Paging calls
 * loadInitial and loadAfter, which store a retryQuery closure and pass page keys to the abstract
 * makeInitialQuery and makeAfterQuery. Subclasses report progress through postNetworkState into
 * networkStatus. invalidate cancels the coroutines parented to supervisorJob before the source is
 * discarded.
 */
package com.caltadex.common.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.caltadex.common.data.datatype.ApiResponse
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import timber.log.Timber

abstract class NetworkDataSource<L, T> : PageKeyedDataSource<Int, T>() {
    /**
     * Parent for subclass coroutines; invalidate cancels only its children, so the job itself
     * stays usable for later work.
     */
    var supervisorJob: CompletableJob = SupervisorJob()

    var retry: (() -> Any)? = null
    var retryQuery: (() -> Any)? = null

    val networkStatus = MutableLiveData<ApiResponse<L>>()

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, T>
    ) {
        // The message is built and logged only when a Timber tree is planted.
        if (Timber.treeCount() > 0)
            Timber.w("NetworkDataSource: loadInitial ${params.requestedLoadSize}")
        // Re-runs this load with the same params and callback; loadAfter overwrites it, so it
        // targets the latest request.
        retryQuery = { loadInitial(params, callback) }
        // The first page is keyed 1, and the next load will request key 2.
        makeInitialQuery(1, 2, params.requestedLoadSize, callback)
    }

    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        if (Timber.treeCount() > 0)
            Timber.w("NetworkDataSource: loadBefore ${params.key} ${params.requestedLoadSize}")
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        val currentPage = params.key
        // Key 3 yields nextPage 4, which is passed on as the following load's key.
        val nextPage = currentPage + 1
        if (Timber.treeCount() > 0)
            Timber.w("NetworkDataSource: loadAfter ${params.key} ${params.requestedLoadSize}")
        retryQuery = { loadAfter(params, callback) }
        makeAfterQuery(currentPage, nextPage, params.requestedLoadSize, callback)
    }

    abstract fun executeQuery(limit: Int, offset: Int, callback: (List<T>) -> Unit)
    abstract fun makeInitialQuery(
        currentPage: Int,
        nextPage: Int,
        pageSize: Int,
        callback: LoadInitialCallback<Int, T>
    )

    abstract fun makeAfterQuery(
        currentPage: Int,
        nextPage: Int,
        pageSize: Int,
        callback: LoadCallback<Int, T>
    )

    fun postNetworkState(state: ApiResponse<L>) {
        // postValue allows calls from background threads; rapid posts may collapse so that only
        // the last is delivered.
        networkStatus.postValue(state)
    }

    override fun invalidate() {
        if (Timber.treeCount() > 0)
            Timber.w("NetworkDataSource: invalidate ")
        supervisorJob.cancelChildren()
        super.invalidate()
    }
}
