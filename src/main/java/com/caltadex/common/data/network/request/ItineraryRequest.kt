/*
 * Request body holding only a PassengerCount, resolved from this same package.
 */
package com.caltadex.common.data.network.request

data class ItineraryRequest(
    var passengerCount: PassengerCount
)
