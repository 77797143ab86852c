/*
 * Mutable request body holding the booking selections, passengers, discount codes and payment
 * choice for a price calculation. Every field is nullable and defaults to null, so it can be built
 * empty and filled in any order.
 */
package com.caltadex.common.data.network.request

data class PriceCalculationRequest(
    var priorityBoardingId: String? = null,
    var seatTypeId: String? = null,
    var seatLocationId: String? = null,
    var insuranceId: String? = null,
    var passengers: List<PassengerRequest>? = null,
    var customerPackageId: String? = null,
    var discountCodes: List<String>? = null,
    var paymentMethod: String? = null,
    var creditCardType: String? = null
) {
    /**
     * One passenger entry in the request; the birth date is a list of integers, not a date type.
     */
    data class PassengerRequest(
        var id: String? = null,
        var type: String? = null,
        var baggageId: String? = null,
        var firstName: String? = null,
        var surname: String? = null,
        var sex: String? = null,
        var birthDate: List<Int>? = null
    )
}
