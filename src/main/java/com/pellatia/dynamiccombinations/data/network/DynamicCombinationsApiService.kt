/*
 * Declares the suspend Retrofit endpoints for the deal-calendar flow. They fetch a deal by URL,
 * post offer searches for it, and load an offer's detail, summary and accommodations. A further
 * call posts an offline reservation. Every call returns a raw Retrofit Response, so callers must
 * check the status and body themselves. Instances come from the companion invoke, which builds
 * through the shared base Retrofit factory.
 */
package com.pellatia.dynamiccombinations.data.network

import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.request.OfferReservationRequest
import com.caltadex.common.data.network.request.OffersRequest
import com.caltadex.common.data.network.response.dynamicCombinations.DealResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OfferDetailResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OfferSummaryRequest
import com.caltadex.common.data.network.response.dynamicCombinations.OfferSummaryResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OffersResponse
import com.caltadex.common.data.network.response.dynamicCombinations.reservation.ReservationResponse
import com.caltadex.common.data.network.response.hotels.HotelsResponse
import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface DynamicCombinationsApiService : BaseApiService {
    /**
     * Retrofit URL-encodes the dealURL value by default before inserting it into the path.
     */
    @GET("api/rtw/v1/calendar/detail/{dealURL}")
    suspend fun getDeal(
        @Path("dealURL") dealUrl: String
    ): Response<DealResponse>

    /**
     * Posts the offer query body for the deal identified by the same path value that getDeal uses.
     */
    @POST("api/rtw/v1/calendar/detail/{dealURL}/offers")
    suspend fun postOffers(
        @Path("dealURL") dealUrl: String,
        @Body request: OffersRequest,
    ): Response<OffersResponse>

    @GET("api/rtw/v1/offer/{offerId}")
    suspend fun getOfferDetail(
        @Path("offerId") offerId: String
    ): Response<OfferDetailResponse>

    /**
     * The offer id travels in the path and the summary request in the body.
     */
    @POST("api/rtw/v1/calendar/reservation-summary/{offerId}")
    suspend fun postSummary(
        @Path("offerId") offerId: String,
        @Body request: OfferSummaryRequest
    ): Response<OfferSummaryResponse>

    @POST("api/rtw/v1/calendar/offline-reservation")
    suspend fun postReservation(
        @Body request: OfferReservationRequest
    ): Response<ReservationResponse>

    /**
     * Retrofit leaves out any query parameter passed as null, so callers supply only the counts
     * and filters they need.
     */
    @GET("api/rtw/v1/offer/{offerId}/accommodations")
    suspend fun getHotels(
        @Path("offerId") offerId: String,
        @Query("adt") adt: Int? = null,
        @Query("chd") chd: Int? = null,
        @Query("yth") yth: Int? = null,
        @Query("inf") inf: Int? = null,
        @Query("roomBasis") roomBasis: String? = null,
        @Query("dealUrl") dealUrl: String? = null
    ): Response<HotelsResponse>

    companion object {
        // Operator invoke lets callers write DynamicCombinationsApiService(client, moshi,
        // baseUrl). It gets a Retrofit instance from BaseApiService.getRetrofit and creates the
        // interface proxy from it.
        operator fun invoke(
            okHttpClient: OkHttpClient,
            moshi: Moshi,
            baseUrl: String?,
        ): DynamicCombinationsApiService = BaseApiService.getRetrofit(okHttpClient, moshi, baseUrl)
            .create(DynamicCombinationsApiService::class.java)
    }
}
