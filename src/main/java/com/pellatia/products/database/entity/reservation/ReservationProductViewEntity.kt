/*
 * Turns one product entry of a reservation response into a Room table row that keeps a flattened,
 * display-ready view of that product. fromResponse copies the response's payment and type fields,
 * builds a display name that depends on the product type, and stores the caller's order value for
 * ordering. name builds the route label for flights from the first and last place.
 */
package com.pellatia.products.database.entity.reservation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.reservation.ReservationProductDataResponse
import org.threeten.bp.LocalDateTime

@Entity
data class ReservationProductViewEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    @ColumnInfo(name = "superOrderId")
    var reservationSuperOrderId: String,
    var journeyType: String?,
    var name: String?,
    var paymentCaption: String?,
    var paymentStatus: String?,
    var paymentDate: LocalDateTime?,
    var paymentMethod: String?,
    var productType: String?,
    var passengerCount: Int,
    var order: Int,
) {

    /**
     * True only for the exact status "PAID", so a null status counts as unpaid.
     */
    val isPaid: Boolean
        get() = paymentStatus == "PAID"

    companion object {

        fun fromResponse(
            id: String,
            item: ReservationProductDataResponse.ProductViewResponse,
            order: Int
        ): ReservationProductViewEntity {
            return ReservationProductViewEntity(
                reservationSuperOrderId = id,
                journeyType = item.journeyType,
                name = when (item.productType) {
                    "FLIGHT" -> name(item.places ?: emptyList(), item.journeyType == "OW")
                    "DEAL" -> item.dealName
                    "INSURANCE" -> item.insuranceType
                    else -> null
                },
                paymentCaption = item.paymentStatus?.caption,
                paymentStatus = item.paymentStatus?.status,
                paymentDate = null,
                paymentMethod = item.paymentStatus?.paymentMethodType,
                productType = item.productType,
                passengerCount = item.paxCount ?: 0,
                order = order
            )
        }

        /**
         * Only the ends of the list count, so cities Rome, Paris, Oslo on a one-way trip give
         * "Rome → Oslo". A single place is both ends, and an empty list gives null.
         */
        fun name(places: List<ReservationProductDataResponse.PlaceResponse>, isOneWay: Boolean = false): String? {
            val first = places.firstOrNull()
            val last = places.lastOrNull()

            return if (first != null && last != null) {
                val separator = if (isOneWay) "→" else "⇄"
                "${first.city} $separator ${last.city}"
            } else null
        }
    }
}
