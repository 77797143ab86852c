/*
 * Runs one price calculation round trip for the reservation screen. It reads the chosen options,
 * discount codes, passengers and payment method from the view model, builds a
 * PriceCalculationRequest and sends it through the view model. The response updates the summary.
 * When a discount code was being changed, the code list is then matched against what the server
 * accepted. summaryLoading starts at LOADING and is moved on according to the response status.
 */
package com.pellatia.flight.ui.reservation

import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.PriceCalculationRequest
import com.caltadex.common.utils.extensions.findValue
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.detail.PriceCalculation
import com.pellatia.flight.data.domain.models.enums.FlightReservationItem

import java.util.Locale

import timber.log.Timber

/**
 * Coroutine body that requests the price calculation for the selected options
 * and updates the summary and the discount codes.
 *
 * @see ReservationViewModel.loadingPriceCalculation
 */
internal class ReservationViewModelLoadingPriceCalculation(
    private val viewModel: ReservationViewModel,
    private val isModifyingDiscountCode: Boolean,
    private val isRemovingDiscountCode: Boolean,
) {

    /**
     * View model state is read once, before the request, so options changed while it runs are not
     * part of it.
     */
    suspend fun invokeSuspend() {

        try {
            // Loading is posted first so the summary shows progress for the whole request,
            // including while the options are read.
            viewModel.summaryLoading.postValue(ApiResponse.Status.LOADING)

            // Ids are upper-cased with Locale.ROOT so the result does not depend on the device
            // language. A missing option gives null through the safe calls.
            val typeId = viewModel.reservationItems.findValue(FlightReservationItem.SeatingLocation)?.id?.uppercase(Locale.ROOT)
            // This is the LiveData's current list itself, so the discount handling below edits
            // this same list.
            val discountCode = viewModel.discountCodes.value
            val priorityId = viewModel.reservationItems.findValue(FlightReservationItem.PriorityBoarding)?.id?.uppercase(Locale.ROOT)
            val seatingId = viewModel.reservationItems.findValue(FlightReservationItem.SeatingType)?.id?.uppercase(Locale.ROOT)
            // The seating location id is sent in the miscellaneous slot, and an empty id is sent
            // as null rather than as an empty string.
            val miscellaneous = typeId?.ifEmpty { null }
            val insuranceId = viewModel.reservationItems.findValue(FlightReservationItem.Insurance)?.id?.uppercase(Locale.ROOT)
            val customerServicesId = viewModel.reservationItems.findValue(FlightReservationItem.CustomerServices)?.id?.uppercase(Locale.ROOT)
            // Every selected passenger is converted in order; an empty selection sends an empty
            // list.
            val passengers = viewModel.selectedPassengers.map { Passenger.toRequest(it) }
            val paymentProductId = viewModel.paymentMethodSelected?.id
            // Only the first card type of the selected payment method is sent. It is null when no
            // method is selected or the list is empty.
            val creditCardType = viewModel.paymentMethodSelected?.data?.creditCardTypes?.getOrNull(0)?.type

            val requestJson =
                PriceCalculationRequest(
                    priorityId, seatingId, miscellaneous, insuranceId,
                    passengers, customerServicesId, discountCode,
                    paymentProductId, creditCardType,
                )

            Timber.w("requestJson: $requestJson")

            // The session token is passed as is, even when it is null.
            val response = ApiRequest.getResult { viewModel.priceCalculationResponse(requestJson) }
            when (response.status) {
                // A LOADING result keeps the progress state instead of ending it.
                ApiResponse.Status.LOADING -> viewModel.summaryLoading.postValue(ApiResponse.Status.LOADING)
                // A SUCCESS with no data, or data that fromApi turns into null, changes nothing
                // and leaves summaryLoading at LOADING.
                ApiResponse.Status.SUCCESS ->
                    response.data?.let { priceCalculationResponse ->
                        PriceCalculation.fromApi(priceCalculationResponse)?.let { calculation ->

                            Timber.i("PriceCalculation: isModifyingDiscountCode: $isModifyingDiscountCode isRemovingDiscountCode: $isRemovingDiscountCode")

                            // The summary is updated before any discount handling, so new totals
                            // show even when a code is turned down.
                            viewModel.updateSummary(calculation)
                            if (isModifyingDiscountCode) {
                                if (!isRemovingDiscountCode) {
                                    val invalidDiscountCodes = calculation.discountResult?.invalidDiscountCodes
                                    // If the server rejects any code, those codes are removed from
                                    // the current list in place. The list is reposted and the
                                    // method returns before summaryLoading is set to SUCCESS.
                                    if (!invalidDiscountCodes.isNullOrEmpty()) {
                                        // Drop the codes the server rejected
                                        invalidDiscountCodes.forEach { code ->
                                            discountCode?.let { (it as MutableCollection<String>).remove(code) }
                                        }
                                        // The same list object is posted back without the rejected
                                        // codes. For codes A, B and C with B rejected, that is A
                                        // and C.
                                        viewModel.discountCodes.postValue(discountCode)
                                        viewModel.onDiscountCodeNotAccepted()
                                        return
                                    }
                                    // A size mismatch means some codes were dropped. For example,
                                    // if 3 codes are sent and 2 come back valid, only those 2 are
                                    // kept and the change is reported as not accepted.
                                    calculation.discountResult?.validDiscountCodes?.let { valid ->
                                        if (valid.size != discountCode?.size ?: 0) {
                                            // A missing code list counts as size 0, so an empty
                                            // valid list with no codes counts as accepted.
                                            viewModel.discountCodes.postValue(discountCode?.filter { valid.contains(it) }?.toMutableList())
                                            viewModel.onDiscountCodeNotAccepted()
                                        } else {
                                            viewModel.onDiscountCodeAccepted()
                                        }
                                        // Both outcomes return here, before the SUCCESS post
                                        // below.
                                        return
                                    }
                                    // If neither list comes back, every code is cleared.
                                    viewModel.discountCodes.postValue(arrayListOf())
                                    viewModel.onDiscountCodeNotAccepted()
                                }
                                // This is reached only while removing a code.
                                viewModel.summaryLoading.postValue(ApiResponse.Status.SUCCESS)
                            } else {
                                viewModel.updateSummary(calculation)
                                viewModel.summaryLoading.postValue(ApiResponse.Status.SUCCESS)
                            }
                        }
                    }
                // ERROR leaves the shown summary and the discount codes as they were.
                ApiResponse.Status.ERROR -> viewModel.summaryLoading.postValue(ApiResponse.Status.ERROR)
                // RESET ends the loading state the same way SUCCESS does.
                ApiResponse.Status.RESET -> viewModel.summaryLoading.postValue(ApiResponse.Status.SUCCESS)
                else -> {}
            }
        } catch (e: Exception) {
            // Any failure is logged and reported as an error, and not rethrown.
            Timber.e(e)
            viewModel.summaryLoading.postValue(ApiResponse.Status.ERROR)
        }
    }
}
