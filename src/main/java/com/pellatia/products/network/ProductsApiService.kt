/*
 * Retrofit interface for the product catalogue and for reservation login, products, payments and
 * async notifications. Every call is a suspend function that returns a Retrofit Response, so
 * callers check the HTTP status and read the body themselves. Calls never throw for error status
 * codes. The companion invoke builds the implementation from the Retrofit instance that
 * BaseApiService.getRetrofit assembles from the client, the Moshi instance and the base URL.
 */
package com.pellatia.products.network

import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.request.ReservationLogin
import com.caltadex.common.data.network.response.notification.NotificationResponse
import com.caltadex.common.data.network.response.products.ProductsResponse
import com.caltadex.common.data.network.response.reservation.LoginDataResponse
import com.caltadex.common.data.network.response.reservation.PaymentsResponse
import com.caltadex.common.data.network.response.reservation.ReservationProductResponse
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ProductsApiService : BaseApiService {

    @GET("api/v1/article/whitelabel-instance/products")
    suspend fun products(): Response<ProductsResponse>

    @POST("api/reservation/login")
    suspend fun loginForReservation(
        @Body reservationLogin: ReservationLogin
    ): Response<LoginDataResponse>

    /**
     * The orderId argument replaces the {id} segment of the path, for example
     * api/reservation/ABC/products.
     */
    @GET("api/reservation/{id}/products")
    suspend fun reservationDetails(@Path("id") orderId: String): Response<ReservationProductResponse>

    @GET("api/reservation/{id}/payments")
    suspend fun reservationPayment(@Path("id") orderId: String): Response<PaymentsResponse>

    /**
     * Keyed by the super order id rather than a plain order id.
     */
    @GET("api/reservation/{superOrderId}/async-notifications")
    suspend fun notifications(@Path("superOrderId") superOrderId: String): Response<NotificationResponse>

    companion object {
        // As an operator invoke, it lets callers write ProductsApiService(client, moshi, url) as
        // if calling a constructor.
        operator fun invoke(
            okHttpClient: OkHttpClient,
            moshi: Moshi,
            baseUrl: String
        ) : ProductsApiService {
            return BaseApiService.getRetrofit(okHttpClient, moshi, baseUrl)
                .create(ProductsApiService::class.java)
        }
    }
}
