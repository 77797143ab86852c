/*
 * Moshi-mapped reservation product data: a header strip of places, a header of destinations, and
 * product views that nest products with payment and item statuses. Most fields are nullable with
 * null defaults, so a missing key leaves null, while the PlaceResponse fields,
 * ProductResponse.productType and the PaymentStatusResponse status and caption have no default and
 * must be supplied.
 */
package com.caltadex.common.data.network.response.reservation

import com.squareup.moshi.Json

data class ReservationProductDataResponse(
    @Json(name = "headerStrip")
    var headerStrip: HeaderStripResponse? = null,
    @Json(name = "header")
    var header: HeaderResponse? = null,
    @Json(name = "productViews")
    var productViews: List<ProductViewResponse>? = null
) {
    data class PlaceResponse(
        var airportCode: String,
        var cityCode: String,
        var airport: String,
        var city: String,
    )

    data class HeaderStripResponse(
        var caption: String? = null,
        var places: List<PlaceResponse>? = null
    )

    data class DestinationResponse(
        var city: String? = null,
        var backgroundImg: String? = null,
        var beginDate: List<Int>? = null,
        var finishDate: List<Int>? = null,
        var paxCount: Int? = null,
        var journeyType: String? = null,
        var journeyTypeCaption: String? = null,
        var caption: String? = null
    )

    data class HeaderResponse(
        var places: List<DestinationResponse>? = null
    )

    /**
     * A plain class rather than a data class, so equality is by reference, and the equals of
     * ProductResponse and ProductViewResponse compare it by identity.
     */
    class ProductStatusResponse(
        var status: String? = null
    ) {
        /**
         * This is an exact, case-sensitive match, so a null status or any other spelling returns
         * false.
         */
        fun isExpired(): Boolean = status == "RESERVATION_EXPIRED"
    }

    data class ProductResponse(
        var productType: String,
        var paymentStatus: PaymentStatusResponse? = null,
        var productItemStatus: ProductStatusResponse? = null
    )

    data class ProductViewResponse(
        var productType: String? = null,
        var name: String? = null,
        var journeyType: String? = null,
        var paxCount: Int? = null,
        var price: Double? = null,
        var dealName: String? = null,
        var insuranceType: String? = null,
        var places: List<PlaceResponse>? = null,
        var products: List<ProductResponse>? = null,
        var paymentStatus: PaymentStatusResponse? = null,
        var productItemStatus: ProductStatusResponse? = null
    )

    /**
     * When expired is absent it takes the default of false.
     */
    data class PaymentStatusResponse(
        var status: String,
        var caption: String,
        var paymentDate: List<Int>? = null,
        var expired: Boolean = false,
        var paymentMethodType: String? = null
    )
}
