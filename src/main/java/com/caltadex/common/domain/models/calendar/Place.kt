/*
 * Holds mutable, serializable airport, region, city and country fields for a location.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.PlaceResponse
import java.io.Serializable

data class Place(
    var airport: String? = null,
    var airportCode: String? = null,
    var region: String? = null,
    var city: String? = null,
    var cityCode: String? = null,
    var country: String? = null,
) : Serializable {

    companion object {
        /**
         * Copies each field of the response one to one and returns null when the response itself
         * is null.
         */
        fun fromApi(item: PlaceResponse?): Place? {
            return item?.let {
                Place(
                    airport = it.airport,
                    airportCode = it.airportCode,
                    region = it.region,
                    city = it.city,
                    cityCode = it.cityCode,
                    country = it.country
                )
            }
        }
    }
}
