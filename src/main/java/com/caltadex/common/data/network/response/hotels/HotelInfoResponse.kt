/*
 * Describes one hotel's details as nullable fields that all default to null, with nested services,
 * photos and reviews. Java serialization of an instance also needs those nested response types to
 * be Serializable.
 */
package com.caltadex.common.data.network.response.hotels

import java.io.Serializable

data class HotelInfoResponse(
    val name: String? = null,
    val description: String? = null,
    val hotelCategory: String? = null,
    val reviewCount: String? = null,
    val reviewIndex: Double? = null,
    val address: String? = null,
    val contact: String? = null,
    val adultsOnly: String? = null,
    val url: String? = null,
    val iataCodes: String? = null,
    val travelDataUrl: String? = null,
    val travelDataIndex: String? = null,
    val travelDataReviewCount: String? = null,
    val cityCenterDistance: String? = null,
    val airportDistance: String? = null,
    val beachDistance: String? = null,
    val services: HotelServiceResponse? = null,
    val photos: List<HotelPhotoResponse>? = null,
    val hotelReviews: List<HotelReviewResponse>? = null
) : Serializable {
    companion object {
        /**
         * Compile-time constant, reachable as HotelInfoResponse.photosSize without an instance.
         */
        const val photosSize = "SIZE_765x434"
    }
}
