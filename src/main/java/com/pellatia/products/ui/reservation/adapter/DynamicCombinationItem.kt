/*
 * Builds the reservations-screen list model for a dynamic combination from its stored entity.
 * fromEntity copies the entity fields into the constructor, and the reservation, product views,
 * last destination and call-me data stay at their null defaults. The init block then derives
 * isMultiCity from the assembled place list. Every construction recomputes that flag, including
 * instances made by copy.
 */
package com.pellatia.products.ui.reservation.adapter

import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.domain.interfaces.ReservationPlaceItem
import com.caltadex.common.utils.extensions.startToEndDateString
import com.caltadex.common.utils.extensions.toLocalDateTime
import com.pellatia.dynamiccombinations.data.db.entity.DestinationItem
import com.pellatia.dynamiccombinations.data.db.entity.DynamicCombinationEntity
import com.pellatia.products.database.entity.reservation.ReservationDestinationEntity
import com.pellatia.products.database.entity.reservation.ReservationEntity
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity
import org.threeten.bp.LocalDateTime

/**
 * Rezervasyonlar ekranında dinamik kombinasyonları listelemek için kullanılan model.
 */
data class DynamicCombinationItem(
    override var id: Int? = null,
    override var isExpanded: Boolean = false,
    override var instanceUuid: String?,
    override var superOrderId: String?,
    override var reservation: ReservationEntity? = null,
    override val hasExpired: Boolean,
    override var sortDate: LocalDateTime,
    override val sortedPlaces: List<ReservationPlaceItem>?,
    override val sortedProductViews: List<ReservationProductViewEntity>? = null,
    override val sortedDestinations: List<DestinationItem>?,
    override val backgroundImage: String?,
    override val prepareHeaderTitle: String?,
    override val prepareHeaderSubtitle: String?,
    override val lastDestination: ReservationDestinationEntity? = null,
    override var itemType: ReservationItemType = ReservationItemType.DynamicCombination,
    override var isOneWay: Boolean?,
    override var isExpandable: Boolean? = true,
    override var passengerCount: Int?,
    override var hotels: List<String>?,
    override var callMeAvailableResponse: CallMeAvailableResponse? = null

) : ReservationFragmentItem {

    /**
     * This is declared in the class body, not the constructor, so the data-class equals, hashCode,
     * toString and copy parameters leave it out. Its real value is set in init.
     */
    override var isMultiCity: Boolean = false

    companion object {
        /**
         * Fields it does not pass keep their defaults: itemType stays DynamicCombination,
         * isExpandable stays true and isExpanded stays false.
         */
        fun fromEntity(entity: DynamicCombinationEntity): DynamicCombinationItem {
            // Kalkış noktası listenin başına eklenir
            val places = (entity.places?.toMutableList() ?: ArrayList()).also { list ->
                entity.from?.let { list.add(0, it) }
            }
            // With from = A and places = [B, C], sortedPlaces is [A, B, C]; with places null and
            // from = A, it is [A]. isOneWay is true only when isReturnFlight equals false.
            // passengerCount is null when request or its passengers list is null.
            return DynamicCombinationItem(
                id = entity.id,
                instanceUuid = entity.instanceUuid,
                hasExpired = entity.hasExpired,
                sortDate = entity.sortDate,
                sortedPlaces = places,
                sortedDestinations = entity.destinations,
                backgroundImage = entity.backgroundImage,
                prepareHeaderTitle = entity.title,
                prepareHeaderSubtitle = startToEndDateString(entity.startDate?.toLocalDateTime(),
                    entity.endDate?.toLocalDateTime()),
                isOneWay = entity.isReturnFlight == false,
                passengerCount = entity.request?.passengers?.size,
                hotels = entity.hotels,
                superOrderId = entity.orderId
            )
        }
    }
    /**
     * This block must follow the isMultiCity declaration, because initializers run in source order
     * and a later initializer would reset the flag to false.
     */
    init {
        // More than two places counts as multi-city: [A, B] gives false and [A, B, C] gives true.
        // A null list counts as zero.
        isMultiCity = (sortedPlaces?.size ?: 0) > 2
    }
}
