/*
 * Stores one reservation destination as a Room row, tied to its reservation through the
 * superOrderId column, and exposes it as a ReservationDestinationItem. The companion builder turns
 * a network destination response into a new row. It leaves id null so Room assigns one on insert,
 * and leaves the local image and caption unset. The interface getters then derive their values
 * from the stored fields on each read.
 */
package com.pellatia.products.database.entity.reservation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.reservation.ReservationProductDataResponse
import com.caltadex.common.domain.interfaces.ReservationDestinationItem
import com.caltadex.common.utils.extensions.startToEndDateString
import com.caltadex.common.utils.extensions.toLocalDateWithShort
import org.threeten.bp.LocalDateTime

@Entity
data class ReservationDestinationEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    @ColumnInfo(name = "superOrderId")
    var reservationSuperOrderId: String,
    override var city: String? = null,
    var remoteBackgroundImage: String? = null,
    var localBackgroundImage: String? = null,
    var startDate: LocalDateTime? = null,
    var endDate: LocalDateTime? = null,
    var passengerCount: Int = 0,
    var journeyTypeCaption: String? = null,
    var caption: String? = null,
    var order: Int
) : ReservationDestinationItem {

    companion object {
        /**
         * The id argument becomes the superOrderId column, not the row key, and order is stored
         * unchanged. A missing pax count becomes 0, while missing begin or finish dates stay null.
         */
        fun fromResponse(
            id: String,
            item: ReservationProductDataResponse.DestinationResponse,
            order: Int
        ): ReservationDestinationEntity {
            return ReservationDestinationEntity(
                id = null,
                reservationSuperOrderId = id,
                city = item.city,
                remoteBackgroundImage = item.backgroundImg,
                localBackgroundImage = null,
                startDate = item.beginDate?.toLocalDateWithShort(),
                endDate = item.finishDate?.toLocalDateWithShort(),
                passengerCount = item.paxCount ?: 0,
                journeyTypeCaption = item.journeyTypeCaption,
                caption = null,
                order = order
            )
        }
    }

    // Prefers the locally stored image, falls back to the remote one
    override val backgroundImage: String
        get() = localBackgroundImage ?: remoteBackgroundImage ?: ""

    /**
     * Recomputed on every read from the stored start and end dates, so changing either field
     * changes the summary.
     */
    override val dateSummary: String?
        get() = startToEndDateString(startDate, endDate)
}
