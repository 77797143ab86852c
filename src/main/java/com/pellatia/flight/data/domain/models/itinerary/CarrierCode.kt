/*
 * Copies a carrier response's nullable name and code into a serializable domain value, with no
 * validation or defaulting in fromApi.
 */
package com.pellatia.flight.data.domain.models.itinerary

import com.caltadex.common.data.network.response.calendar.iterinary.CarrierCodeResponse
import java.io.Serializable

data class CarrierCode(
    val name: String?,
    val code: String?,
) : Serializable {
    companion object {
        fun fromApi(item: CarrierCodeResponse): CarrierCode =
            CarrierCode(
                name = item.name,
                code = item.code,
            )
    }
}
