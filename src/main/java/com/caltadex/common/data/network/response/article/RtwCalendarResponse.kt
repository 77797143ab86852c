/*
 * Holds a named deal with its price, links, tags and two lists of ItineraryResponse stops, all
 * defaulting to null.
 */
package com.caltadex.common.data.network.response.article

import java.io.Serializable

data class RtwCalendarResponse(
    val name: String? = null,
    val dealUrl: String? = null,
    val url: String? = null,
    val price: Double? = null,
    val preferredAirports: List<ItineraryResponse>? = null,
    var tags: List<TagResponse>? = null,
    val itineraries: List<ItineraryResponse>? = null

) : Serializable
