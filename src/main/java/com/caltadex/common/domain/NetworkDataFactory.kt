/*
 * Gives Paging one shared NetworkDataSource and publishes it through source so observers can reach
 * it; subclasses implement remove and update.
 */
package com.caltadex.common.domain

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

abstract class NetworkDataFactory<L, T>(val pageKeyedDataSource: NetworkDataSource<L, T>) :
    DataSource.Factory<Int, T>() {

    abstract fun remove(data: T)
    abstract fun update(data: T)

    val source: MutableLiveData<NetworkDataSource<L, T>> = MutableLiveData()

    val currentSource: NetworkDataSource<L, T>?
        get() = source.value


    override fun create(): DataSource<Int, T> {
        // postValue delivers on the main thread later, so currentSource stays null until that
        // happens.
        source.postValue(pageKeyedDataSource)
        return pageKeyedDataSource
    }
}
