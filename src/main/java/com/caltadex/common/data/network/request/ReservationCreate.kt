/*
 * Holds the data for a reservation-creation request: payment method, optional billing details,
 * passengers (reusing PriceCalculationRequest's passenger type), add-on ids, a snapshot string and
 * discount codes. Every property is a mutable var with a default, so a caller can start from an
 * empty instance and fill fields in any order.
 */
package com.caltadex.common.data.network.request

/**
 * Passengers default to an empty mutable list, while discountCodes defaults to null, so "no codes
 * given" stays distinguishable from an empty list.
 */
data class ReservationCreate(
    var paymentMethod: String? = null,
    var billing: Billing? = null,
    var detailId: String? = null,
    var passengers: MutableList<PriceCalculationRequest.PassengerRequest> = mutableListOf(),
    var notes: String? = null,
    var insuranceId: String? = null,
    var seatTypeId: String? = null,
    var seatLocationId: String? = null,
    var priorityBoardingId: String? = null,
    var customerPackageId: String? = null,
    var snapshot: String? = null,
    var discountCodes: MutableList<String>? = null
) {
    /**
     * Every billing field is nullable and defaults to null. Its paymentMethod is a separate value
     * from the outer one, and nothing here keeps the two equal.
     */
    data class Billing(
        var email: String? = null,
        var city: String? = null,
        var zipCode: String? = null,
        var company: String? = null,
        var isCompany: Boolean? = null,
        var street: String? = null,
        var payerType: Boolean? = null,
        var phone: String? = null,
        var paymentMethod: String? = null,
        var invoiceRequired: Boolean? = null,
        var country: String? = null,
        var phoneDial: String? = null,
        var taxId: String? = null,
        var companyRegistrationNumber: String? = null,
        var name: String? = null,
    )
}
