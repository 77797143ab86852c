/*
 * Provides one shared ArticlesApiService for the whole app.
 */
package com.caltadex.articles.di

import com.caltadex.BaseApp
import com.caltadex.articles.data.network.ArticlesApiService
import com.caltadex.common.di.moshi

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val articlesNetworkModule = module {
    // The HTTP client gets a reference to getBaseUrl, while the service gets the URL read once,
    // when it is created.
    single { ArticlesApiService(BaseApp.sharedInstance.getHttpClient(androidApplication(), BaseApp.sharedInstance::getBaseUrl), moshi(), BaseApp.sharedInstance.getBaseUrl()) }
}
