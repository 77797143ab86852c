/*
 * Converts a reservation network response into a Room row keyed by superOrderId, plus lists of
 * place, destination and product view rows that carry the same id. fromApi works out a caption, a
 * reservation type and payment and expiry fields. It returns all four results in a map under fixed
 * string keys so the caller can store them. Payment and expiry fields keep their defaults unless
 * the first product view supplies them.
 */
package com.pellatia.products.database.entity.reservation

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.reservation.ReservationProductDataResponse
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.priceFormat
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.pellatia.products.domian.enums.ReservationType
import org.threeten.bp.LocalDateTime

@Entity
class ReservationEntity(

    @PrimaryKey
    var superOrderId: String,

    var caption: String? = null,

    var subCaption: String? = null,

    var instanceUuid: String,

    var sortDate: LocalDateTime? = null,

    var paymentCaption: String? = null,

    var paymentStatus: String? = null,

    var paymentDate: List<Int>? = null,

    var isPaymentExpired: Boolean = false,

    var paymentMethodType: String? = null,

    var isExpired: Boolean = false,

    var productType: ReservationType? = null
) {

    /**
     * True only for the exact string "PAID". A null status or any other spelling or case gives
     * false.
     */
    fun isPaid(): Boolean {
        return paymentStatus == "PAID"
    }

    /**
     * Returns the same placeholder string resource for every reservation, whatever its type.
     */
    fun getCalendarTitle(): Int {
        return R.string.not_implemented_yet
    }

    companion object {

        /**
         * Map values are untyped, so callers must cast them back. RESERVATION holds a
         * ReservationEntity, and the other keys hold the lists built by each child's fromResponse.
         */
        fun fromApi(
            id: String,
            uuid: String?,
            value: ReservationProductDataResponse
        ): HashMap<String, Any> {

            // calc caption
            val caption =
                if (value.header?.places?.isNotEmpty() == true) {
                    // Caption priority is the first header place's caption, then the header
                    // strip's caption, then the default key. Each is resolved as a resource name.
                    value.header?.places?.first()?.caption?.getStringResourceByName()
                } else if (value.headerStrip?.caption != null) {
                    value.headerStrip?.caption?.getStringResourceByName()
                } else {
                    "common_your_order".getStringResourceByName()
                }

            // calc places
            val mViewHeaders: List<ReservationProductDataResponse.PlaceResponse> =
                value.productViews?.firstOrNull()?.places
                    ?: value.headerStrip?.places ?: emptyList()

            // Places come from the first product view, falling back to the header strip's places
            // and then to an empty list. Each row's order is its index in that list, so the first
            // place gets 0.
            val places =
                mViewHeaders
                    .mapIndexed { indexPlace, place ->
                        ReservationPlaceEntity.fromResponse(id, place, indexPlace)
                    }

            // calc product views
            val productViews =
                value.productViews.orEmpty()
                    .mapIndexed { indexProductView, productView ->
                        ReservationProductViewEntity.fromResponse(id, productView, indexProductView)
                    }

            // calc destinations
            val destinations =
                value.header?.places.orEmpty()
                    .mapIndexed { indexDestination, destination ->
                        ReservationDestinationEntity.fromResponse(id, destination, indexDestination)
                    }

            // sortDate is the time of conversion, not a date from the response. A null uuid falls
            // back to the app instance currently selected in preferences.
            val entity = ReservationEntity(
                superOrderId = id,
                caption = caption,
                instanceUuid = uuid ?: BasePreferencesManager.getInstance().selectedAppInstanceUUID,
                sortDate = LocalDateTime.now()
            )

            // Stays Unknown when there are no product views, the first view yields no known type,
            // or a FLIGHT has neither several header places nor a journey type.
            var reservationType: ReservationType = ReservationType.Unknown

            // Only the first product view sets the type, payment, expiry and voucher subcaption.
            // Later views count only toward the flight check below.
            value.productViews?.let { productViewsList ->
                productViewsList.firstOrNull()?.let { productView ->
                    val products = productView.products
                    if (products != null) {
                        // Products are checked in order, so the last product with a known type
                        // decides reservationType. Each such product copies the same view's
                        // payment values again.
                        products.forEach {
                            val productType =
                                if (it.productType == "FLIGHT") {
                                    // The journey type is read from the first header place, not
                                    // from the product itself.
                                    val multi = value.header?.places.orEmpty().getOrNull(0)?.journeyType

                                    // For a flight, two or more header places give MultiCity
                                    // whatever the journey type. One place with a journey type is
                                    // mapped by typeByStringValue.
                                    if ((value.header?.places?.size ?: 0) > 1) {
                                        ReservationType.MultiCity
                                    } else if (multi != null) {
                                        ReservationType.typeByStringValue(multi)
                                    } else {
                                        ReservationType.Unknown
                                    }
                                } else {
                                    ReservationType.typeByStringValue(it.productType)
                                }

                            // An Unknown result leaves reservationType and all payment and expiry
                            // fields untouched.
                            if (productType != ReservationType.Unknown) {
                                reservationType = productType

                                productView.paymentStatus?.let {
                                    entity.paymentCaption = it.caption
                                    entity.paymentStatus = it.status
                                    entity.paymentMethodType = it.paymentMethodType
                                    entity.paymentDate = it.paymentDate
                                    entity.isPaymentExpired = it.expired
                                }

                                productView.productItemStatus?.let {
                                    entity.isExpired = it.isExpired()
                                }
                            }
                        }
                    } else {

                        // Without a product list, the view's journey type takes precedence over
                        // its product type. If both are null, the type stays Unknown.
                        val journeyType = productView.journeyType
                        val productType = productView.productType

                        if (journeyType != null) {
                            reservationType = ReservationType.typeByStringValue(journeyType)
                        } else {
                            if (productType != null) {
                                reservationType = ReservationType.typeByStringValue(productType)
                            }
                        }

                        productView.paymentStatus?.let {
                            entity.paymentCaption = it.caption
                            entity.paymentStatus = it.status
                            entity.paymentMethodType = it.paymentMethodType
                            entity.paymentDate = it.paymentDate
                            entity.isPaymentExpired = it.expired
                        }

                        productView.productItemStatus?.let {
                            entity.isExpired = it.isExpired()
                        }
                    }

                    // Checks the type found so far from the first view, before any MultiTicket
                    // override. A Voucher whose view has no price gets no subCaption.
                    if (reservationType == ReservationType.Voucher) {
                        productView.price?.let { price ->
                            val appName = BaseApp.applicationContext.getString(R.string.app_name)
                            entity.subCaption = BaseApp.applicationContext.getString(
                                R.string.common_two_strings, appName, price.priceFormat()
                            )
                        }
                    }
                }

                // MultiTicket check
                val productViewFlightCount = productViewsList.count {
                    it.productType == "FLIGHT"
                }

                // Two or more product views with product type FLIGHT override any type found
                // above. Exactly one such view keeps the earlier result.
                if (productViewFlightCount > 1) {
                    reservationType = ReservationType.MultiTicket
                }
            }

            entity.productType = reservationType

            // These four keys are what the caller must look up. The three lists may be empty, but
            // the entity is always present.
            return hashMapOf(
                "RESERVATION" to entity,
                "PLACES" to places,
                "DESTINATIONS" to destinations,
                "PRODUCT_VIEWS" to productViews
            )
        }
    }
}
