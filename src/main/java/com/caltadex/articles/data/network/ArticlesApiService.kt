/*
 * Declares the article HTTP endpoints as a Retrofit interface, with the companion building a ready
 * instance from a shared Retrofit setup. Every call is a suspend function returning a Retrofit
 * Response, so callers see the HTTP status and error body as well as the parsed model.
 */
package com.caltadex.articles.data.network

import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.request.RatingRequest
import com.caltadex.common.data.network.response.article.ArticleDetailResponse
import com.caltadex.common.data.network.response.article.ArticleRatingResponse
import com.caltadex.common.data.network.response.article.ArticlesResponse
import com.caltadex.common.data.network.response.category.CategoriesResponse
import com.caltadex.common.data.network.response.category.CategoryResolveResponse
import com.caltadex.common.data.network.response.post.PostsResponse
import com.caltadex.common.data.network.response.search.SearchResponse
import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ArticlesApiService: BaseApiService {

    /**
     * The first page is requested with page 1 and size 10 unless the caller says otherwise;
     * Retrofit leaves out any query parameter whose value is null, so an unfiltered call sends
     * only page and size.
     */
    @GET("api/v1/article")
    suspend fun articles(
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 10,
        @Query("categoryId") category: Int? = null,
        @Query("keywords") keywords: String? = null,
        @Query("authorId") authorId: Int? = null
    ) : Response<ArticlesResponse>

    @GET("api/v1/article/categories")
    suspend fun categories(): Response<CategoriesResponse>

    @GET("api/v1/article/posts")
    suspend fun posts(): Response<PostsResponse>

    @GET("api/v1/article/{id}")
    suspend fun article(
        @Path("id") id: Int
    ) : Response<ArticleDetailResponse>

    /**
     * Retrofit repeats the query key once for each list element, so ids 3 and 7 give
     * excludedIds=3&excludedIds=7; an empty list adds no parameter.
     */
    @GET("api/v1/article/{id}/recommended")
    suspend fun recommended(
        @Path("id") id: Int,
        @Query("excludedIds") excludedIds: List<Long>
    ): Response<ArticlesResponse>

    @POST("api/v1/article/{id}/rating")
    suspend fun rateArticle(
        @Path("id") id: Int,
        @Body params: RatingRequest
    ): Response<ArticleRatingResponse>

    /**
     * The path value fills a single path segment and is URL-encoded by Retrofit before it is sent.
     */
    @GET("api/v1/article/resolve/{path}")
    suspend fun resolveArticleUrl(@Path("path") path: String) : Response<ArticleDetailResponse>

    @GET("api/v1/article/category/resolve/{path}")
    suspend fun resolveCategoryUrl(@Path("path") path: String): Response<CategoryResolveResponse>

    @GET("api/v1/article/autocomplete")
    suspend fun autocomplete(@Query("query") query: String): Response<SearchResponse>

    companion object {
        // The operator lets callers build the service as ArticlesApiService(client, moshi,
        // baseUrl).
        operator fun invoke(
            okHttpClient: OkHttpClient,
            moshi: Moshi,
            baseUrl: String
        ): ArticlesApiService = BaseApiService.getRetrofit(okHttpClient, moshi, baseUrl)
            .create(ArticlesApiService::class.java)
    }
}
