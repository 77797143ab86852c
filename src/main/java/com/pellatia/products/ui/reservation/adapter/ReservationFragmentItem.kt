/*
 * Declares the properties shared by the entries on the reservations screen, such as
 * DynamicCombinationItem, which fills them from stored data. itemType tells the entry kinds apart.
 */
package com.pellatia.products.ui.reservation.adapter

import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.domain.interfaces.ReservationDestinationItem
import com.caltadex.common.domain.interfaces.ReservationPlaceItem
import com.pellatia.products.database.entity.reservation.ReservationDestinationEntity
import com.pellatia.products.database.entity.reservation.ReservationEntity
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity
import org.threeten.bp.LocalDateTime

/**
 * Rezervasyonlar ekranında listelenen öğeler için ortak model.
 */
interface ReservationFragmentItem {
    var id: Int?
    var instanceUuid: String?
    var superOrderId: String?
    val reservation: ReservationEntity?
    val hasExpired: Boolean
    /**
     * This is a var, so the ordering key can be reassigned after construction.
     */
    var sortDate: LocalDateTime
    /**
     * DynamicCombinationItem puts the departure point first in this list and derives isMultiCity
     * from its size.
     */
    val sortedPlaces: List<ReservationPlaceItem>?
    val sortedProductViews: List<ReservationProductViewEntity>?
    val sortedDestinations: List<ReservationDestinationItem>?
    val backgroundImage: String?
    val prepareHeaderTitle: String?
    val prepareHeaderSubtitle: String?
    val lastDestination: ReservationDestinationEntity?
    var itemType: ReservationItemType
    /**
     * isExpanded holds the current open state, while the nullable isExpandable says whether
     * expanding is allowed. DynamicCombinationItem defaults them to false and true.
     */
    var isExpanded: Boolean
    var isExpandable: Boolean?
    var isOneWay: Boolean?
    var isMultiCity: Boolean
    /**
     * In DynamicCombinationItem this is null when the request or its passenger list is missing.
     */
    var passengerCount: Int?
    var hotels: List<String>?
    var callMeAvailableResponse: CallMeAvailableResponse?
}
