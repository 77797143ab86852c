/*
 * Provides one shared DynamicCombinationsApiService built on the app-wide HTTP client and Moshi.
 */
package com.pellatia.dynamiccombinations.data.di

import com.caltadex.BaseApp
import com.caltadex.common.di.moshi
import com.pellatia.dynamiccombinations.data.network.DynamicCombinationsApiService
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val dynamicCombinationsNetworkModule = module {
    single {
        // The client receives the base URL getter as a function reference, but the service gets
        // the URL read once at creation.
        val httpClient = BaseApp.sharedInstance.getHttpClient(
            androidApplication(),
            BaseApp.sharedInstance::getBaseUrl
        )
        DynamicCombinationsApiService(httpClient, moshi(), BaseApp.sharedInstance.getBaseUrl())
    }
}
