/*
 * Serializable hotel offer; every constructor field is nullable and defaults to null.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelResponse(
    val hotelEsId: String? = null,
    val price: Double? = null,
    val roomBasis: String? = null,
    val name: String? = null,
    val departureDate: Double? = null,
    val returnDate: Double? = null,
    val nights: Int? = null,
    val supplierType: String? = null,
    val hotelInfo: HotelInfoResponse? = null
) : Serializable {

    /**
     * Outside the constructor, so equals, hashCode and copy ignore it; transient, so Java
     * serialization skips it and it comes back null.
     */
    @Transient
    var cityCode: String? = null
}
