/*
 * Describes one airport stop with its city and photo; every field is optional and defaults to
 * null.
 */
package com.caltadex.common.data.network.response.article

import java.io.Serializable

data class ItineraryResponse(

    val airportCode: String? = null,
    val airportName: String? = null,
    val photoUrl: String? = null,
    val cityName: String? = null,
    val cityCode: String? = null

) : Serializable
