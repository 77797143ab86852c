/*
 * Holds an airline's code and name, built from either a stored database row or an API response
 * through the companion factories. An icon name is derived from the code.
 */
package com.pellatia.flight.data.domain.models

import com.caltadex.common.data.network.response.airlines.AirlineResponse
import com.pellatia.flight.data.database.entity.CarrierEntity
import java.io.Serializable
import java.util.Locale

data class Carrier constructor(
    var code: String = "",
    var name: String = ""
) : Serializable {

    companion object {
        fun fromDb(item: CarrierEntity): Carrier {
            return Carrier(
                code = item.code,
                name = item.name
            )
        }

        fun fromApi(item: AirlineResponse): Carrier {
            return Carrier(
                code = item.code,
                name = item.name
            )
        }
    }

    /**
     * Locale.ROOT keeps the result the same whatever the device locale; code "XY" gives
     * "airline_xy".
     */
    val iconName: String
        get() = "airline_${code.lowercase(Locale.ROOT)}"
}
