/*
 * Adds a reservation by logging in to the backend, then loading that reservation's details.
 * `login` builds a `ReservationLogin` request from the login type and posts progress and failures
 * to `loading`. On success it checks `ReservationRepository` for the order and then calls
 * `reservationDetail`, which posts to `detailLoading`. Both methods start with a loading state and
 * do their work in coroutines from `CoViewModel`. `login` also reports each outcome through
 * `postReservationLoadEvent`.
 */
package com.pellatia.products.ui.reservation.add

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.BadRequestException
import com.caltadex.common.data.exception.ReservationAlreadyAddedException
import com.caltadex.common.data.exception.ReservationNotAvailableException
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.request.ReservationLogin
import com.caltadex.common.data.network.response.reservation.LoginDataResponse
import com.caltadex.common.data.network.response.reservation.ReservationProductResponse
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.postReservationLoadEvent
import com.pellatia.products.database.repository.ReservationRepository
import com.pellatia.products.network.ProductsApiService
import timber.log.Timber

class ReservationLoginViewModel(
    val context: Context,
    val ws: ProductsApiService,
    val appSettingsRepository: AppSettingsRepository,
    private val reservationRepository: ReservationRepository
) : CoViewModel() {


    /**
     * Posts login progress and failures; a successful login never posts success here, because the
     * result of that path goes to `detailLoading` instead.
     */
    val loading by lazy {
        MutableLiveData<ApiResponse<LoginDataResponse>>()
    }

    /**
     * Posts the details of the reservation found by a successful login; `postValue` lets the
     * coroutines publish from any thread.
     */
    val detailLoading by lazy {
        MutableLiveData<ApiResponse<ReservationProductResponse>>()
    }

    /**
     * Starts a settings sync as soon as the view model is created, apart from any login.
     */
    init {
        launch {
            // Sync app settings from the backend
            appSettingsRepository.syncAppSettings(true, false)
        }
    }


    /**
     * `first` and `second` mean different things depending on `type`: name and reservation
     * positionally for "NAME_RESERVATION", otherwise email and variable symbol.
     */
    fun login(first: String, second: String, type: String, uuid: String? = null) {
        loading.postValue(ApiResponse.loading())
        launch {
            try {

                // A null uuid leaves `BaseApiService` untouched.
                uuid?.let {
                    BaseApiService.setOneTimeUuid(it)
                }

                val response = ApiRequest.getResult {

                    // Any type other than "NAME_RESERVATION" falls into the email branch, e.g.
                    // "EMAIL" is sent with loginType "EMAIL_VARIABLE_SYMBOL".
                    val login =
                        if (type == "NAME_RESERVATION")
                            ReservationLogin(
                                first,
                                second,
                                loginType = "NAME_RESERVATION"
                            )
                        else
                            ReservationLogin(
                                email = first,
                                variableSymbol = second,
                                loginType = "EMAIL_VARIABLE_SYMBOL"
                            )
                    ws.loginForReservation(login)
                }

                when (response.status) {
                    ApiResponse.Status.SUCCESS -> {
                        // If a SUCCESS response carries no data, nothing more is posted and
                        // `loading` stays in its loading state.
                        response.data?.let { login ->

                            val reservation = login.data

                            // The backend can report failure inside a successful response;
                            // comparing with true treats a null flag as no error, and a null
                            // message becomes an empty one.
                            if (login.error == true) {
                                loading.postValue(ApiResponse.error(login.errorMessage ?: ""))
                                postReservationLoadEvent(context, false, login.data?.superOrderId )
                            } else if (reservation != null) {
                                postReservationLoadEvent(context, true, login.data?.superOrderId)
                                // A reservation without a superOrderId is reported as loaded, but
                                // nothing further is posted.
                                reservation.superOrderId?.let { orderId ->

                                    val exists = reservationRepository.reservationExists(orderId)
                                    Timber.w("superOrderId $orderId exists: $exists")
                                    // Returning from the coroutine here skips `reservationDetail`,
                                    // so an order already stored locally is never fetched again.
                                    if (exists) {
                                        loading.postValue(ApiResponse.error(ReservationAlreadyAddedException()))
                                        return@launch
                                    }

                                    // Reservation is not added yet, fetch reservation details
                                    reservationDetail(orderId, uuid)
                                }
                            }
                        }
                    }
                    ApiResponse.Status.LOADING -> {
                        loading.postValue(ApiResponse.loading())
                    }
                    ApiResponse.Status.ERROR -> {
                        postReservationLoadEvent(context, false)
                        Timber.i("error: ${response.error}")
                        // A bad request is shown as the reservation being unavailable; any other
                        // error response is posted unchanged.
                        if (response.error is BadRequestException) {
                            loading.postValue(ApiResponse.error(ReservationNotAvailableException()))
                        } else {
                            loading.postValue(response)
                        }
                    }
                    else -> {
                    }
                }
            } catch (exception: Exception) {
                // Any exception from building the request, the call or the repository counts as a
                // failed load.
                postReservationLoadEvent(context, false)
                Timber.e(exception)
                loading.postValue(ApiResponse.error(exception))
            }
        }
    }

    /**
     * Checks the repository again before fetching, so the call is rejected even when `login`
     * already checked it.
     */
    private fun reservationDetail(id: String, uuid: String? = null) {
        detailLoading.postValue(ApiResponse.loading())

        // The uuid is set right away, before the coroutine starts, and is also passed to
        // `reservationDetails`.
        uuid?.let {
            BaseApiService.setOneTimeUuid(it)
        }

        launch {
            val exist = reservationRepository.reservationExists(id)
            Timber.w("reservationDetail $id exist: $exist")
            if (exist) {
                detailLoading.postValue(ApiResponse.error(ReservationAlreadyAddedException()))
                return@launch
            }

            try {
                // Get reservation detail
                val response = reservationRepository.reservationDetails(id, uuid)

                when (response.status) {
                    ApiResponse.Status.SUCCESS -> {
                        // The repository response is posted as it is, data included.
                        detailLoading.postValue(response)
                    }
                    ApiResponse.Status.LOADING -> {
                        detailLoading.postValue(ApiResponse.loading())
                    }
                    ApiResponse.Status.ERROR -> {
                        Timber.i("error: ${response.error}")
                        detailLoading.postValue(response)
                    }
                    else -> {
                    }
                }
            } catch (exception: Exception) {
                // Exceptions from fetching details become an error state on `detailLoading`, not
                // on `loading`.
                Timber.e(exception)
                detailLoading.postValue(ApiResponse.error(exception))
            }
        }
    }
}
