/*
 * Maps calendar list network responses into the view DTOs used by the flights UI. Each result is
 * converted field by field, nested places become AirportDTO values, and nullable lists become
 * empty lists.
 */
package com.pellatia.flight.data.utils.extensions

import com.caltadex.common.data.network.response.calendar.days.PlaceResponse
import com.caltadex.common.data.network.response.calendar.list.CalendarListResponse
import com.caltadex.common.data.network.response.calendar.list.CalendarResult
import com.caltadex.common.domain.models.Tag
import com.pellatia.flight.ui.flights.views.AirportDTO
import com.pellatia.flight.ui.flights.views.CalendarDealViewDTO

fun CalendarListResponse.toViewList(): MutableList<CalendarDealViewDTO> {
    // Null entries in results are dropped before mapping, so the returned list holds one DTO per
    // non-null result.
    return results.filterNotNull().mapNotNull { it.toView() }.toMutableList()
}

fun CalendarResult.toView(): CalendarDealViewDTO {
    return CalendarDealViewDTO(
        id = this.calendarId,
        imageUrl = this.imageUrl,
        airlineCodes = airlines?.filterNotNull().orEmpty(),
        title = destination?.city,
        minPrice = this.minPrice,
        tags = tags?.map { Tag.fromApi(it) }.orEmpty(),
        airportDeparture = departure?.toAirportDTO(),
        airportDestination = destination?.toAirportDTO(),
        airportDepartureBack = this.departureBack?.toAirportDTO(),
        airportDestinationBack = this.destinationBack?.toAirportDTO()
    )
}

/**
 * The arguments are positional, so their order must match AirportDTO's constructor.
 */
fun PlaceResponse.toAirportDTO() = AirportDTO(
    city, airport, airportCode ,country
)
