/*
 * Describes the optional extras attached to a calendar detail as Moshi-mapped JSON: four extra
 * categories, each holding a nullable list of priced variations, and any category missing from the
 * payload stays null.
 */
package com.caltadex.common.data.network.response.calendar.detail

import com.squareup.moshi.Json

data class OptionalsResponse(
    @Json(name = "insurance") var insurance: OptionalsItemResponse?,
    @Json(name = "customerPackage") var customerPackage: OptionalsItemResponse?,
    @Json(name = "parkingCard") var parkingCard: OptionalsItemResponse?,
    @Json(name = "bus") var bus: OptionalsItemResponse?
) {

    /**
     * The variations property has no Json annotation, so it maps to the JSON key of the same name.
     */
    data class OptionalsItemResponse(
        var variations: List<OptionalVariationResponse>?
    ) {

        /**
         * Prices default to 0.0 only when the constructor gets no value; an explicit JSON null
         * still yields null.
         */
        data class OptionalVariationResponse(
            @Json(name = "id") var id: String?,
            @Json(name = "originalTotalPrice") var originalTotalPrice: Double? = 0.0,
            @Json(name = "originalUnitPrice") var originalUnitPrice: Double? = 0.0,
            @Json(name = "totalPrice") var totalPrice: Double? = 0.0,
            @Json(name = "unitPrice") var unitPrice: Double? = 0.0,
            @Json(name = "note") var note: String?,
            @Json(name = "attributes") var attributes: List<AttributeResponse>?
        )
    }
}
