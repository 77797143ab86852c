/*
 * Holds reservation details as nullable fields that default to null, so a caller sets only what it
 * has. It nests PassengerCount and reuses the billing and passenger types from the request
 * package.
 */
package com.caltadex.common.data.network.response.dynamicCombinations.reservation

import com.caltadex.common.data.network.request.PriceCalculationRequest
import com.caltadex.common.data.network.request.ReservationCreate

data class ReservationRequest(
    val dealUrl: String? = null,
    val offerName: String? = null,
    val clientName: String? = null,
    val clientSurname: String? = null,
    val phoneNumber: String? = null,
    val emailAddress: String? = null,
    val birthYear: String? = null,
    val offerKey: String? = null,
    val orderId: String? = null,
    val termsSpec: String? = null,
    val durationSpec: String? = null,
    val placeDurationSpecList: String? = null,
    val preferredAirports: String? = null,
    val passengerCount: PassengerCount? = null,
    val maxPricePerPax: Int? = null,
    val specialRequest: String? = null,
    val billing: ReservationCreate.Billing? = null,
    val modified: String? = null,
    val passengers: List<PriceCalculationRequest.PassengerRequest>? = null,
    @Transient
    val snapshot: String? = null,
    val notes: String? = null,
    val hotels: List<String>? = null
)
