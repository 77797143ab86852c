/*
 * Builds the shared parts of the network stack: a Moshi with a Date adapter, a preconfigured
 * OkHttp builder and a body-level logging interceptor. Requests get JSON, language and app-type
 * headers and are then moved onto a base URL that is looked up per request. The caller adds
 * anything else and builds the client.
 */
package com.caltadex.common.di

import android.content.Context
import android.net.Uri
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.caltadex.common.utils.ConnectivityInterceptor
import com.caltadex.common.utils.MoshiDateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * nullSafe lets JSON null dates decode to null; added before the reflective factory so it takes
 * precedence for Date fields.
 */
fun moshi(): Moshi = Moshi.Builder()
        .add(Date::class.java, MoshiDateAdapter().nullSafe())
        .add(KotlinJsonAdapterFactory())
        .build()

/**
 * Returns the builder, not a client, so callers can add more interceptors or settings before
 * build().
 */
fun makeBaseOkHttpClientBuilder(context: Context, baseUrl: () -> String?): OkHttpClient.Builder {
    // Rewrites each request onto the current base URL: scheme, host and port are taken from it,
    // and its path segments overwrite the leading segments of the request path.
    val urlInterceptor = Interceptor {
    chain ->
    val url = chain.request().url
    // Read on every request, so a changed base URL applies without rebuilding the client.
    val newUrl = baseUrl.invoke()
    val newBaseUrl = if (newUrl != null) Uri.parse(newUrl) else null
    // The request path needs at least as many segments as the base URL, since each base segment
    // overwrites the one at the same index; for example, base segments [v2] over request segments
    // [api, articles] give v2/articles.
    val pathSegments = url.pathSegments.toMutableList()
    newBaseUrl?.pathSegments?.forEachIndexed { index, pathSegment ->
    pathSegments[index] = pathSegment
    }
    var newUrlString =
    "${newBaseUrl?.scheme}://${newBaseUrl?.encodedAuthority}/${pathSegments.joinToString("/")}"

    // The query keeps its encoded form and follows a slash, for example v2/articles/?page=2.
    val query = url.encodedQuery
    if (query != null) {
        newUrlString += "/?$query"
    }

    val request = chain.request()
        .newBuilder()
        .url(newUrlString)
        .build()
        chain.proceed(request)
    }
    // Cookies persist in SharedPreferences and survive app restarts.
    val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(context))
    // Interceptors run in the order added: headers, then URL rewrite, then connectivity check.
    return OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
                .newBuilder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("Accept-Language", Locale.getDefault().toLanguageTag())
                .addHeader("Content-Language", Locale.getDefault().toLanguageTag())
                .addHeader("X-App-Language", Locale.getDefault().language)
                .addHeader("appType", "app_android")
                .build()
            // The locale is read per request, so a language change applies at once; X-App-Language
            // carries only the language code, such as en where the tags read en-US.
            chain.proceed(request)
        }
        .addInterceptor(urlInterceptor)
        .addInterceptor(ConnectivityInterceptor(context))
        .connectTimeout(15L, java.util.concurrent.TimeUnit.SECONDS)
        .readTimeout(240L, java.util.concurrent.TimeUnit.SECONDS)
        .writeTimeout(90L, java.util.concurrent.TimeUnit.SECONDS)
        .cookieJar(cookieJar)
}

fun makeLoggingInterceptor(): HttpLoggingInterceptor {
    val logging = HttpLoggingInterceptor()
    // BODY logs request and response lines, headers and full bodies.
    logging.level = HttpLoggingInterceptor.Level.BODY
    return logging
}
