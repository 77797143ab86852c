/*
 * Companion helpers shared by the API interfaces: a Retrofit factory using OkHttp and a Moshi
 * converter, a process-wide one-time UUID holder, and builders for fixed-size city image URLs.
 */
package com.caltadex.common.data.network

import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import timber.log.Timber

interface BaseApiService {

    companion object {

        /**
         * A single value is shared by every caller. It is null until set, and setOneTimeUuid(null)
         * clears it.
         */
        private var oneTimeUuid: String? = null
        fun setOneTimeUuid(value: String?) {
            oneTimeUuid = value
        }
        fun getOneTimeUuid() = oneTimeUuid

        /**
         * Retrofit requires the base URL to end with a slash, because the services use relative
         * paths.
         */
        fun getRetrofit(okHttpClient: OkHttpClient, moshi: Moshi, baseUrl: String?): Retrofit {
            if (Timber.treeCount() > 0) Timber.i("baseURL: $baseUrl")
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build()
        }

        fun cityImage(id: String, path: String): String {
            return "https://cdn.company.example/photos/$id/$path-400x300.jpg"
        }

        /**
         * Passing large as true picks the 580x400 file; the default false picks the 1920x600 file.
         */
        fun cityImageByCode(code: String, large: Boolean = false): String {
            return if (large) {
                "https://cdn.company.example/photos/$code/$code-580x400.jpg"
            } else {
                "https://cdn.company.example/photos/$code/$code-1920x600.jpg"
            }
        }
    }
}
