/*
 * Serializable airline name and code built from the network response.
 */
package com.pellatia.flight.data.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.AirlineResponse
import java.io.Serializable

data class Airline(
    var name: String?,
    var code: String?
) : Serializable {
    companion object {
        /**
         * A null response yields null, and fields are copied without checks.
         */
        fun fromApi(item: AirlineResponse?) =
            item?.let {
                Airline(name = item.name, code = item.code)
            }
    }
}
