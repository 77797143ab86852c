/*
 * Holds one calendar entry from a list response: outbound and return places, minimum price,
 * airlines, tags and vendors, plus an image URL derived from the destination.
 */
package com.caltadex.common.data.network.response.calendar.list

import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.response.article.TagResponse
import com.caltadex.common.data.network.response.calendar.days.AirlineResponse
import com.caltadex.common.data.network.response.calendar.days.PlaceResponse

class CalendarResult {

    var destination: PlaceResponse? = null
    var destinationBack: PlaceResponse? = null
    var departure: PlaceResponse? = null
    var departureBack: PlaceResponse? = null

    var calendarId: String? = null
    var airlines: List<String>? = mutableListOf()
    var minPrice: Double? = null
    var tags: List<TagResponse>? = mutableListOf()
    var calendarUrl: String? = null
    var vendors: List<AirlineResponse>? = null

    /**
     * Recomputed on every read. It is null when destination or its cityCode is null; otherwise it
     * is whatever BaseApiService.cityImageByCode returns for that code.
     */
    val imageUrl: String? get() = destination?.cityCode?.let { cityCode -> BaseApiService.cityImageByCode(cityCode) }

}
