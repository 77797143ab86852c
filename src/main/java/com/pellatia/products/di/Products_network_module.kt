/*
 * Registers one Koin singleton for the products API service. It is built from the shared app's
 * HTTP client, a Moshi instance and the base URL.
 */
package com.pellatia.products.di

import com.caltadex.BaseApp
import com.caltadex.common.di.moshi
import com.pellatia.products.network.ProductsApiService
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val productsNetworkModule = module {
    single<ProductsApiService> {
        // The client gets the base URL getter as a function reference, while the service below
        // gets the value read once.
        val client = BaseApp.sharedInstance.getHttpClient(androidApplication(), BaseApp.sharedInstance::getBaseUrl)
        ProductsApiService(
            client,
            moshi(),
            BaseApp.sharedInstance.getBaseUrl()
        )
    }
}
