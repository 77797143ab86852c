/*
 * Combines one Room reservation row with its destination, place and product-view rows, all joined
 * on superOrderId, and presents the result as an item in the reservation list. Each getter sorts
 * its child list by order, and every derived value (titles, date summary, subtitle, expiry) is
 * recomputed from those sorted lists each time it is read. The @Ignore fields are filled once
 * during construction from the embedded reservation and the destinations passed to the
 * constructor, so later changes to either are not reflected in them.
 */
package com.pellatia.products.database.entity.reservation

import androidx.room.Embedded
import androidx.room.Ignore
import androidx.room.Relation
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.flight.CallMeAvailableResponse
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.startToEndDateString
import com.caltadex.common.utils.extensions.toShortFormat
import com.pellatia.products.domian.enums.ReservationType
import com.pellatia.products.ui.reservation.adapter.ReservationFragmentItem
import com.pellatia.products.ui.reservation.adapter.ReservationItemType
import org.threeten.bp.LocalDateTime
import timber.log.Timber

/**
 * Room fills each list with the rows whose superOrderId equals this reservation's superOrderId.
 */
data class ReservationDataEntity(
    @Embedded override val reservation: ReservationEntity,
    @Relation(parentColumn = "superOrderId", entityColumn = "superOrderId")
    val destinations: List<ReservationDestinationEntity>,
    @Relation(parentColumn = "superOrderId", entityColumn = "superOrderId")
    val places: List<ReservationPlaceEntity>,
    @Relation(parentColumn = "superOrderId", entityColumn = "superOrderId")
    val productViews: List<ReservationProductViewEntity>
) : ReservationFragmentItem {
    /**
     * Each read sorts again and returns a new list, ascending by order. An empty list gives
     * emptyList().
     */
    override val sortedPlaces: List<ReservationPlaceEntity>
        get() = if (places.isNotEmpty()) places.sortedBy { it.order } else emptyList()
    override val sortedProductViews: List<ReservationProductViewEntity>
        get() = if (productViews.isNotEmpty()) productViews.sortedBy { it.order } else emptyList()
    override val sortedDestinations: List<ReservationDestinationEntity>
        get() = if (destinations.isNotEmpty()) destinations.sortedBy { it.order } else emptyList()
    /**
     * firstDestination is the destination with the lowest order and lastDestination the one with
     * the highest. Both are null when there are no destinations, and both are the same entity when
     * there is only one.
     */
    val firstDestination: ReservationDestinationEntity?
        get() = sortedDestinations.firstOrNull()
    override val lastDestination: ReservationDestinationEntity?
        get() = sortedDestinations.lastOrNull()
    val startDate: LocalDateTime?
        get() = firstDestination?.startDate
    /**
     * This never returns null. A missing first destination and a null image both give an empty
     * string.
     */
    override val backgroundImage: String?
        get() = firstDestination?.backgroundImage ?: ""

    /**
     * These values are copied from the reservation once, when the object is built, and do not
     * follow later changes to it. They are not columns of the query result.
     */
    @Ignore override var instanceUuid: String? = reservation.instanceUuid
    @Ignore override var superOrderId: String? = reservation.superOrderId
    @Ignore override var isMultiCity: Boolean = reservation.productType == ReservationType.MultiCity
    /**
     * A missing sortDate is replaced with the time at which this object was built.
     */
    @Ignore override var sortDate: LocalDateTime = reservation.sortDate ?: LocalDateTime.now()
    @Ignore override var itemType: ReservationItemType = ReservationItemType.Reservation
    @Ignore override var isOneWay: Boolean? = reservation.productType == ReservationType.OneWay
    /**
     * passengerCount is taken from the destination with the highest order, and is null when the
     * destinations list is empty.
     */
    @Ignore override var passengerCount: Int? = lastDestination?.passengerCount
    @Ignore override var isExpandable: Boolean? = true
    @Ignore override var hotels: List<String>? = null
    @Ignore override var isExpanded: Boolean = false
    @Ignore override var id: Int? = null
    @Ignore override var callMeAvailableResponse: CallMeAvailableResponse? = null

    /**
     * Flight types show a city only when there are more than two places. With places ordered 1, 2
     * and 3, the city of the order-2 place is used. With two or fewer places, the confirmation
     * string is used.
     */
    val title: String?
        get() {
            return when (reservation.productType) {
                ReservationType.OneWay, ReservationType.ReturnWay, ReservationType.OpenJaw, ReservationType.MultiCity -> {
                    if (sortedPlaces.size > 2) {
                        sortedPlaces[1].city

                    } else BaseApp.applicationContext.getString(R.string.common_confirmation)
                }
                ReservationType.Voucher -> {
                    BaseApp.applicationContext.getString(R.string.common_header_gift_cards)
                }
                null -> {
                    null
                }
                else -> BaseApp.applicationContext.getString(R.string.common_confirmation)
            }
        }

    /**
     * The range runs from the first destination's start to the last destination's end. It is null
     * for MultiCity and when there are no destinations.
     */
    val dateSummary: String?
        get() {
            return if (reservation.productType != ReservationType.MultiCity) {
                if (firstDestination != null && lastDestination != null) {
                    val startDate = firstDestination!!.startDate
                    val endDate = lastDestination!!.endDate
                    // Without an end date only the start date is shown
                    if (endDate != null) {
                        startToEndDateString(startDate, endDate)
                    } else startDate?.toShortFormat()
                } else null
            } else null
        }

    /**
     * An expired reservation is one where the current time is after the last leg's end date, or
     * after its start date when the end is missing. When both are null, now is compared with
     * itself, so the result is false.
     */
    override val hasExpired: Boolean
        get() {
            val now: LocalDateTime = LocalDateTime.now()
            // Falls back to the start date when the last leg has no end date
            val endDate = lastDestination?.endDate ?: lastDestination?.startDate
            val fixedEndDate = endDate ?: now
            Timber.i(
                "check hasExpired: ${reservation.superOrderId} enddate: $endDate fixedEndDate: $fixedEndDate now: $now expired: ${now.isAfter(fixedEndDate)}"
            )
            return now.isAfter(endDate ?: now)
        }

    /**
     * OneWay and ReturnWay need exactly two places, while OpenJaw needs at least two, and each
     * uses the second place's city. So two places give the header a city but give title the
     * confirmation text. MultiCity shows the caption only when there is more than one destination.
     */
    override val prepareHeaderTitle: String?
        get() {
            return when (reservation.productType) {
                ReservationType.OneWay,
                ReservationType.ReturnWay,
                -> if (sortedPlaces.size == 2) sortedPlaces[1].city else null

                ReservationType.OpenJaw -> {
                    if (sortedPlaces.size >= 2) sortedPlaces[1].city else null
                }
                ReservationType.MultiCity -> {
                    if (sortedDestinations.size > 1) reservation.caption else null
                }
                ReservationType.Voucher -> "common_header_gift_cards".getStringResourceByName()
                else -> sortedDestinations.firstOrNull()?.city ?: reservation.caption
            }
        }

    /**
     * notificationTitle reuses the header title, including its null cases.
     */
    val notificationTitle: String?
        get() = prepareHeaderTitle

    /**
     * MultiCity never has a subtitle. Every other type shows dateSummary first, then subCaption,
     * then null.
     */
    override val prepareHeaderSubtitle: String?
        get() {
            return when (reservation.productType) {
                ReservationType.MultiCity -> {
                    null
                }
                else -> {
                    if (dateSummary != null) {
                        dateSummary
                    } else if (reservation.subCaption != null) {
                        reservation.subCaption
                    } else null
                }
            }
        }
}
