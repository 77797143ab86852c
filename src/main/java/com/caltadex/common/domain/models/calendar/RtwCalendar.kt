/*
 * Serializable domain model for an RtwCalendar deal, holding its name, links, price, tags and
 * itinerary lists, which a companion factory fills from the network response.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.response.article.RtwCalendarResponse
import com.caltadex.common.domain.models.Tag
import java.io.Serializable

class RtwCalendar(
    var name: String? = null,
    var dealUrl: String? = null,
    var url: String? = null,
    var price: kotlin.Double? = null,
    var preferredAirports: List<Itinerary>? = null,
    var tags: List<Tag>? = null,
    var itineraries: List<Itinerary>? = null,
) : Serializable {

    companion object {
        /**
         * Scalar fields are copied as they are; each list stays null when the response list is
         * null, otherwise its items are converted one by one, and preferred airports also become
         * Itinerary objects.
         */
        fun fromApi(response: RtwCalendarResponse): RtwCalendar {
            return RtwCalendar(
                name = response.name,
                dealUrl = response.dealUrl,
                url = response.url,
                price = response.price,
                preferredAirports = response.preferredAirports?.map { Itinerary.fromApi(it) },
                tags = response.tags?.map { Tag.fromApi(it) },
                itineraries = response.itineraries?.map { Itinerary.fromApi(it) }
            )
        }
    }

}
