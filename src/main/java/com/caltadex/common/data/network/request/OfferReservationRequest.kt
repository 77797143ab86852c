/*
 * Carries the data to reserve an offer; every field is a nullable var defaulting to null, so
 * callers set only what they have.
 */
package com.caltadex.common.data.network.request

data class OfferReservationRequest(
    var notes: String? = null,
    var offerKey: String? = null,
    var dealUrl: String? = null,
    var hotels: List<String>? = null,
    var passengers: List<PriceCalculationRequest.PassengerRequest>? = null,
    var billing: ReservationCreate.Billing? = null,
    var snapshot: String? = null
)
