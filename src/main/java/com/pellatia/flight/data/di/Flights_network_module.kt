/*
 * Koin module that provides one shared FlightsApiService, built from the base app's HTTP client,
 * the shared Moshi instance and the base URL.
 */
package com.pellatia.flight.data.di

import com.caltadex.BaseApp
import com.caltadex.common.di.moshi
import com.pellatia.flight.data.network.FlightsApiService
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val flightsNetworkModule =  module {

    single {
        // The client gets the base URL getter itself, while baseUrl gets the value read once, when
        // this single is created.
        FlightsApiService(
            okHttpClient = BaseApp.sharedInstance.getHttpClient(androidApplication(), BaseApp.sharedInstance::getBaseUrl),
            moshi = moshi(),
            baseUrl = BaseApp.sharedInstance.getBaseUrl(),
        )
    }

}
