/*
 * Fetches one passenger's checked-baggage options and applies them to passengers, reporting
 * progress through baggageLoading. loadBaggageData posts loading, requests the options by the
 * passenger's assignedId and session token, and on success converts each checked entry into a
 * BaggageOptionProduct, gives that list to the chosen passengers and refreshes the baggage
 * section. loadBaggageDataBlock wraps this call as a suspend lambda for launching.
 */
package com.pellatia.flight.ui.reservation

import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.response.baggage.PassengerBaggage
import com.pellatia.flight.data.domain.models.BaggageOptionProduct
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.custom.passenger.PassengerChooseView
import timber.log.Timber

internal suspend fun ReservationViewModel.loadBaggageData(blueprint: Passenger) {
    try {
        // postValue is used so this works off the main thread; observers see loading before the
        // request starts.
        baggageLoading.postValue(ApiResponse.loading())

        val baggagePassengerResponse =
            ApiRequest.getResult {
                // A missing session passes a null token.
                ws.baggageDetail(blueprint.assignedId, request.session?.sessionToken)
            }

        when (baggagePassengerResponse.status) {
            ApiResponse.Status.LOADING -> {
                baggageLoading.postValue(ApiResponse.loading())
            }
            // A null payload skips this branch, so baggageLoading stays at loading and no
            // passenger is changed.
            ApiResponse.Status.SUCCESS -> {
                (baggagePassengerResponse.data as PassengerBaggage?)?.let { it ->
                    baggageLoading.postValue(baggagePassengerResponse)

                    val checkedBaggage =
                        it.passengerBaggageData.checked.map { BaggageOptionProduct.fromApi(it) }

                    // The passenger whose id matches the blueprint's id is updated, and with the
                    // same baggage for everyone every passenger. If none matches, the section is
                    // still refreshed.
                    passengersValidator.selectedPassengerNoInfants
                        .filter { it2 -> it2.id == blueprint.id || variant == PassengerChooseView.Variant.SameForEveryOne }.onEach {
                            it.baggageOptionLoaded = true

                            // Every selected passenger receives the same converted list.
                            it.putOptions(checkedBaggage)
                        }
                    updateBaggageSection()
                }
            }
            ApiResponse.Status.ERROR -> {
                // The error response is posted unchanged so observers receive its ERROR status.
                Timber.i("error: ${baggagePassengerResponse.error}")
                baggageLoading.postValue(baggagePassengerResponse)
            }
            else -> {
            }
        }
    } catch (e: Exception) {
        // Any exception is only logged, and baggageLoading keeps whatever value it last received.
        Timber.e(e)
    }
}

/**
 * The coroutine body that ReservationViewModel launches to load the baggage options of one passenger.
 */
internal fun ReservationViewModel.loadBaggageDataBlock(blueprint: Passenger): suspend () -> Unit = { loadBaggageData(blueprint) }
