/*
 * Place data for a reservation, with city, city code and airport code all non-null.
 */
package com.caltadex.common.domain.interfaces

interface ReservationPlaceItem {
    var city: String
    var cityCode: String
    var airportCode: String
}
