/*
 * Room entity for the carrier table keyed by code; fromResponse builds it from a domain Carrier or
 * an AirlineResponse, and toCarrier maps back, copying only code and name.
 */
package com.pellatia.flight.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.airlines.AirlineResponse
import com.pellatia.flight.data.domain.models.Carrier

@Entity(tableName = "carrier")
data class CarrierEntity(
    @PrimaryKey
    var code: String = "",
    var name: String = "",
) {
    fun toCarrier(): Carrier = Carrier(
        code = code,
        name = name,
    )

    companion object {

        // Overload taking the domain model, so a Carrier survives a round trip through toCarrier.
        fun fromResponse(item: Carrier) = CarrierEntity(
            code = item.code,
            name = item.name,
        )

        fun fromResponse(item: AirlineResponse) = CarrierEntity(
            code = item.code,
            name = item.name,
        )
    }

}
