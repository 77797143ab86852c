/*
 * Declares the common REST endpoints for feedback, call-me requests and instance settings. Each is
 * a suspending function that returns a raw Retrofit Response, so ApiRequest.getResult can classify
 * it. The companion builds the implementation from a Retrofit instance made by
 * BaseApiService.getRetrofit.
 */
package com.caltadex.common.data.network

import com.caltadex.common.data.network.request.CallMeRequest
import com.caltadex.common.data.network.request.FeedbackRequest
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.data.network.response.flight.CallMeResponse
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettings
import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CommonApiService : BaseApiService {

    @POST("api/v1/article/feedback")
    suspend fun postFeedback(@Body feedbackRequest: FeedbackRequest): Response<BaseResponse>

    /**
     * A null orderId leaves the query parameter out of the request.
     */
    @GET("api/rtw/v1/call-me/available")
    suspend fun getCallMeAvailable(@Query("orderId") orderId: String? = null): Response<CallMeAvailableResponse>

    /**
     * Calls the same endpoint as above, but sends a test query value instead of orderId.
     */
    @GET("api/rtw/v1/call-me/available")
    suspend fun getCallMeAvailableTest(@Query("test") test: String?): Response<CallMeAvailableResponse>

    @POST("api/rtw/v1/call-me")
    suspend fun postCallMe(@Body callMeRequest: CallMeRequest): Response<CallMeResponse>
    
    @GET("shared-data-resource/market-settings")
    suspend fun instanceSettings(): Response<InstanceSettings>

    companion object {
        // Lets callers write CommonApiService(client, moshi, baseUrl). Each call builds a new
        // Retrofit instance and service proxy.
        operator fun invoke(
            okHttpClient: OkHttpClient,
            moshi: Moshi,
            baseUrl: String?
        ): CommonApiService {
            val retrofit = BaseApiService.getRetrofit(okHttpClient, moshi, baseUrl)
            return retrofit.create(CommonApiService::class.java)
        }
    }
}
