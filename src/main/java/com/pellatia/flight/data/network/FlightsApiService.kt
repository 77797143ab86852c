/*
 * Declares the Retrofit HTTP interface for flight search, calendar detail, baggage, rules,
 * pricing, reservations and registered-user accounts. The companion invoke builds the
 * implementation from a shared OkHttp client, a Moshi instance and a base URL, and every relative
 * path below resolves against that URL. Each endpoint is a suspend function returning Response, so
 * HTTP error statuses come back as values for the caller to check rather than as exceptions. Many
 * calls share a tabIdentifier query parameter, which some signatures name sessionToken or
 * sessionId.
 */
package com.pellatia.flight.data.network

import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.request.CalendarRequest
import com.caltadex.common.data.network.request.FlightSearchRequest
import com.caltadex.common.data.network.request.ItineraryRequest
import com.caltadex.common.data.network.request.LoginRequest
import com.caltadex.common.data.network.request.NewPasswordRequest
import com.caltadex.common.data.network.request.PriceCalculationRequest
import com.caltadex.common.data.network.request.RegisterRequest
import com.caltadex.common.data.network.request.ReservationCreate
import com.caltadex.common.data.network.request.ResetPasswordRequest
import com.caltadex.common.data.network.response.airlines.AirlinesResponse
import com.caltadex.common.data.network.response.airport.AirportsResponse
import com.caltadex.common.data.network.response.baggage.PassengerBaggage
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.network.response.calendar.SessionResponse
import com.caltadex.common.data.network.response.calendar.days.DaysResponse
import com.caltadex.common.data.network.response.calendar.detail.CalendarDetailResponse
import com.caltadex.common.data.network.response.calendar.detail.PriceCalculationResponse
import com.caltadex.common.data.network.response.calendar.iterinary.ItineraryResponse
import com.caltadex.common.data.network.response.calendar.list.CalendarListResponse
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.data.network.response.flight.RulesResponse
import com.caltadex.common.data.network.response.flight.recommend.ArticleRecommendResponse
import com.caltadex.common.data.network.response.mock.MockFlightResponse
import com.caltadex.common.data.network.response.preset.AutoPresetResponse
import com.caltadex.common.data.network.response.reservation.CreateReservationData
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.data.network.response.user.PassengerDTO
import com.caltadex.common.data.network.response.user.PassengerRequestDTO
import com.caltadex.common.data.network.response.user.ResetPasswordResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.data.network.response.user.UserInfoRequest
import com.squareup.moshi.Moshi

import okhttp3.OkHttpClient

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FlightsApiService : BaseApiService {

    companion object {

        /**
         * Lets callers write FlightsApiService(client, moshi, url) as if calling a constructor.
         * The returned object is a proxy that turns each annotated method below into an HTTP
         * request. baseUrl is nullable here and is passed on unchanged to
         * BaseApiService.getRetrofit.
         */
        operator fun invoke(okHttpClient: OkHttpClient, moshi: Moshi, baseUrl: String?): FlightsApiService =
            BaseApiService.getRetrofit(okHttpClient, moshi, baseUrl).create(FlightsApiService::class.java)

    }

    @GET("airport/auto-presets")
    suspend fun autopreset(): Response<AutoPresetResponse>

    @GET("api/v1/article/export/airline")
    suspend fun airline(): Response<AirlinesResponse>

    @GET("api/v1/article/export/geo")
    suspend fun airports(): Response<AirportsResponse>

    /**
     * All four query parameters default to null, and Retrofit leaves out a query parameter whose
     * value is null, so flightDetail() with no arguments requests the bare mobile/detail path.
     */
    @GET("mobile/detail")
    suspend fun flightDetail(@Query("flight") id: String? = null,
                             @Query("tt") idThere: Int? = null,
                             @Query("bt") idBack: Int? = null,
                             @Query("tabIdentifier") identifier: String? = null): Response<CalendarDetailResponse>

    @POST("calendar/{id}/{idThere}/{idBack}")
    suspend fun calendarDetail(@Path("id") id: String,
                               @Path("idThere") idThere: Int?,
                               @Path("idBack") idBack: Int?,
                               @Query("tabIdentifier") identifier: String): Response<CalendarDetailResponse>

    @POST("calendar/{id}/{idThere}")
    suspend fun calendarDetailOneWay(@Path("id") id: String,
                               @Path("idThere") idThere: Int?,
                               @Query("tabIdentifier") identifier: String): Response<CalendarDetailResponse>

    @POST("calendar/list")
    suspend fun getCalendars(@Body calendarRequest: CalendarRequest): Response<CalendarListResponse>

    @GET("calendar/{id}/days")
    suspend fun calendarDays(@Path("id") id: String): Response<DaysResponse>

    /**
     * Parses into the same DaysResponse type as calendarDays. The two dates and the identifier are
     * optional filters that are left out of the URL when null.
     */
    @GET("calendar/{id}/combinations")
    suspend fun calendarCombinations(@Path("id") id: String, @Query("tabIdentifier") sessionToken: String? = null,
                                     @Query("dateDeparture") dateDeparture: String? = null,
                                     @Query("dateReturn") dateReturn: String? = null): Response<DaysResponse>

    /**
     * With the defaults the request carries limit=10&offset=0, so a second page of the same size
     * would pass offset = 10. The search criteria travel as a JSON body written by Moshi.
     */
    @POST("mobile/search")
    suspend fun flights(@Query("limit") limit: Int = 10,
                        @Query("offset") offset: Int = 0,
                        @Query("tabIdentifier") tabIdentifier: String? = null,
                        @Body request: FlightSearchRequest): Response<FlightResponse>

    /**
     * Uses the same path as flights but is sent as GET with no body or query, and is parsed into
     * the same FlightResponse.
     */
    @GET("mobile/search")
    suspend fun flightsMock(): Response<FlightResponse>

    @GET("api/v1/article/recommend")
    suspend fun flightsRecommend(): Response<ArticleRecommendResponse>

    /**
     * Unlike calendarCombinations, both dates and the identifier are non-null strings here, so all
     * three always appear in the query next to the JSON body.
     */
    @POST("calendar/{id}/select2")
    suspend fun calendarItinerary(@Path("id") id: String, @Query("dateDeparture") departure: String,
                                  @Query("dateReturn") returnDate: String,
                                  @Query("tabIdentifier") identifier: String,
                                  @Body params: ItineraryRequest): Response<ItineraryResponse>

    @GET("admin/getsession")
    suspend fun session(): Response<SessionResponse>

    /**
     * assignedId fills a path segment, so it must be non-null at call time despite its null
     * default, because Retrofit rejects null path values.
     */
    @GET("mobile/v2/baggage/optionals/{id}")
    suspend fun baggageDetail(@Path("id") assignedId: Int? = null,
                              @Query("tabIdentifier") sessionToken: String? = null):
            Response<PassengerBaggage>

    /**
     * Both parameters are required. Here the flight id is sent as a query value rather than as a
     * path segment.
     */
    @GET("mobile/rulesfull2")
    suspend fun rules(@Query("flight") flight: Int,
                      @Query("tabIdentifier") sessionId: String): Response<RulesResponse>

    /**
     * The fixed items=true query is part of the relative URL. Retrofit appends tabIdentifier after
     * it, or leaves it out when it is null.
     */
    @POST("mobile/priceCalculation?items=true")
    suspend fun priceCalculation(@Query("tabIdentifier") identifier: String?,
                                 @Body request: PriceCalculationRequest):
            Response<PriceCalculationResponse>

    /**
     * register, login and editUser all parse their replies into the same LoginResponse type.
     */
    @POST("api/registeredusers/web")
    suspend fun register(@Body registerRequest: RegisterRequest): Response<LoginResponse>

    @POST("api/registeredusers/web/login")
    suspend fun login(@Body loginRequest: LoginRequest): Response<LoginResponse>

    @POST("security/web/reset-email")
    suspend fun resetPassword(@Body resetPasswordRequest: ResetPasswordRequest): Response<ResetPasswordResponse>

    @PUT("security/web/reset-password")
    suspend fun newPassword(@Body newPasswordRequest: NewPasswordRequest): Response<BaseResponse>

    /**
     * Keeps the generated Java signature of the suspend return type as List<PassengerDTO> without
     * a wildcard, so the converter is asked for that exact type.
     */
    @GET("api/registeredusers/web/passengers")
    @JvmSuppressWildcards
    suspend fun getPassengers(): Response<List<PassengerDTO>>

    @POST("api/registeredusers/web/passenger")
    suspend fun sendPassenger(@Body passenger: PassengerRequestDTO): Response<PassengerDTO>

    @PUT("api/registeredusers/web/passenger")
    suspend fun updatePassenger(@Body passenger: PassengerDTO): Response<PassengerDTO>

    /**
     * With Response<Void> no body is parsed, so success can only be judged from the status code
     * that Response exposes.
     */
    @DELETE("api/registeredusers/web/passenger/{id}")
    suspend fun deletePassenger(@Path("id") id: Long): Response<Void>

    @GET("api/registeredusers/web/user")
    suspend fun user(): Response<UserDTO>

    @PUT("api/registeredusers/web")
    suspend fun editUser(@Body userInfoRequest: UserInfoRequest): Response<LoginResponse>

    @GET("flightList")
    suspend fun flightList(): Response<MockFlightResponse>

    @POST("mobile/reservation")
    suspend fun reservationCreate(@Query("tabIdentifier") identifier: String?,
                                  @Body request: ReservationCreate): Response<CreateReservationData>

    @GET("reservationSuccess")
    suspend fun reservationCreateMockSuccess(): Response<CreateReservationData>

    @GET("reservationError")
    suspend fun reservationCreateMockError(): Response<CreateReservationData>

}
