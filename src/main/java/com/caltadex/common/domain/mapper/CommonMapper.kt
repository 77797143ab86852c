/*
 * Groups converters; Calendar.FromResponse turns each CalendarResponse into a domain Calendar
 * through Calendar.fromApi and maps a null list to an empty list.
 */
package com.caltadex.common.domain.mapper

import com.caltadex.common.data.network.response.article.CalendarResponse

open class CommonMapper {
    class Calendar {
        object FromResponse: BaseMapper<List<CalendarResponse>?, List<com.caltadex.common.domain.models.calendar.Calendar>> {
            override fun map(type: List<CalendarResponse>?): List<com.caltadex.common.domain.models.calendar.Calendar> {
                return type?.map { com.caltadex.common.domain.models.calendar.Calendar.fromApi(it) } ?: emptyList()
            }
        }
    }
}
