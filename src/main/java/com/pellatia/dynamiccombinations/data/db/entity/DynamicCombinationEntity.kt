/*
 * Defines the Room row for a saved dynamic combination and builds it from a reservation response.
 * fromApi takes the origin from the first outbound segment, gets destinations, dates and the
 * return-flight flag from util extension functions, and stamps the current time as sortDate, which
 * the DAO's getAll orders by. The origin is flattened into columns, while the lists and the
 * request go through type converters.
 */
package com.pellatia.dynamiccombinations.data.db.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.dynamicCombinations.reservation.ReservationRequest
import com.caltadex.common.data.network.response.dynamicCombinations.reservation.ReservationResponse
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.toLocalDateTime
import com.pellatia.dynamiccombinations.util.getDepartureDate
import com.pellatia.dynamiccombinations.util.getDestinationItems
import com.pellatia.dynamiccombinations.util.getDestinationPlaceContainers
import com.pellatia.dynamiccombinations.util.getReturnDate
import com.pellatia.dynamiccombinations.util.isReturnFlight
import java.util.Date
import org.threeten.bp.LocalDateTime

/**
 * Used both by the Entity annotation and inside the DAO's query strings, so changing it renames
 * the table in both.
 */
const val DYNAMIC_COMBINATION_TABLE_NAME = "dynamic_combination_table"

@Entity(
    tableName = DYNAMIC_COMBINATION_TABLE_NAME
)
/**
 * id stays null until Room assigns it on insert. instanceUuid is indexed, and from is embedded, so
 * its fields become separate columns of this table instead of one JSON value.
 */
class DynamicCombinationEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null, // Unique identifier
    var orderId: String? = null,
    var sortDate: LocalDateTime,
    @ColumnInfo(index = true)
    var instanceUuid: String? = null,
    var title: String? = null,
    @Embedded
    var from: PlaceContainer? = null,
    var places: List<PlaceContainer>? = null,
    var destinations: List<DestinationItem>? = null,
    var backgroundImage: String? = null,
    var startDate: Date? = null,
    var endDate: Date? = null,
    var request: ReservationRequest? = null,
    var hotels: List<String>? = null,
    var isReturnFlight: Boolean? = null
) {

    /**
     * The combination has expired once its end date lies in the past.
     */
    val hasExpired: Boolean
        get() {
            // Reading the clock once means the fallback and the comparison below use the same
            // instant.
            val now = LocalDateTime.now()
            // With no endDate the return time equals now, and isAfter of equal times is false, so
            // such a combination never counts as expired; an endDate of yesterday gives true.
            val returnDateTime: LocalDateTime = endDate?.toLocalDateTime() ?: now

            return now.isAfter(returnDateTime)
        }

    companion object {
        /**
         * Builds an entity from a reservation response.
         */
        fun fromApi(
            response: ReservationResponse,
            backgroundImage: String?
        ): DynamicCombinationEntity {
            // Only the first outbound segment is used; its from place becomes the origin, with
            // missing fields stored as empty strings.
            val firstThereSegment = response.data?.segmentsData?.thereSegments?.firstOrNull()

            val destinations = response.getDestinationPlaceContainers()
            // The first destination's city becomes the title; with no destinations the title stays
            // null.
            val to = destinations.firstOrNull()

            // Each hotel contributes its name, or an empty string when hotelInfo or name is null,
            // so the list keeps one entry per hotel; with no hotels list the field is null.
            return DynamicCombinationEntity(
                orderId = response.data?.orderId,
                instanceUuid = AppSettingsManager.getSelectedInstance()?.uid,
                sortDate = LocalDateTime.now(),
                title = to?.city,
                from = PlaceContainer(
                    airportCode = firstThereSegment?.from?.airportCode ?: "",
                    city = firstThereSegment?.from?.city ?: "",
                    cityCode = firstThereSegment?.from?.cityCode ?: ""
                ),
                places = destinations,
                destinations = response.getDestinationItems(),
                backgroundImage = backgroundImage,
                startDate = response.data?.segmentsData?.getDepartureDate(),
                endDate = response.data?.segmentsData?.getReturnDate(),
                request = response.data?.reservationRequest,
                hotels = response.data?.hotels?.map { it.hotelInfo?.name.orEmpty() },
                isReturnFlight = response.data?.segmentsData?.isReturnFlight(),
            )
        }
    }
}
