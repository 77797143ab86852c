/*
 * Holds one place of a reservation as a Room row linked to its parent by superOrderId, and exposes
 * airport code, city and city code through ReservationPlaceItem. fromResponse copies the response
 * fields unchanged and stores the caller's index as the display order.
 */
package com.pellatia.products.database.entity.reservation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.reservation.ReservationProductDataResponse
import com.caltadex.common.domain.interfaces.ReservationPlaceItem

/**
 * A null id lets Room generate the key on insert.
 */
@Entity
data class ReservationPlaceEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,

    @ColumnInfo(name = "superOrderId")
    var reservationSuperOrderId: String,

    override var airportCode: String,

    var airport: String,

    override var city: String,

    override var cityCode: String,

    var order: Int

) : ReservationPlaceItem {

    companion object {
        /**
         * The id is the parent's superOrderId, and order is the position assigned by the caller.
         */
        fun fromResponse(
            id: String,
            item: ReservationProductDataResponse.PlaceResponse,
            order: Int
        ): ReservationPlaceEntity {
            return ReservationPlaceEntity(
                reservationSuperOrderId = id,
                airportCode = item.airportCode,
                airport = item.airport,
                city = item.city,
                cityCode = item.cityCode,
                order = order
            )
        }
    }

}
