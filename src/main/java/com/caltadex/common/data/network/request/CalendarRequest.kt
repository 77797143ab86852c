/*
 * Builds the body of a calendar request: a CalendarRequest holding one FilterQuery of sort key,
 * filter sections and range filter sections, made by the companion factory and serialized with the
 * companion's Moshi adapter.
 */
package com.caltadex.common.data.network.request

import com.caltadex.common.data.network.response.calendar.list.Sections
import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter.Value
import com.squareup.moshi.JsonAdapter
import com.caltadex.common.di.moshi
import com.squareup.moshi.Types

class CalendarRequest {
    var filterQuery: FilterQuery? = null

    companion object {
        val calendarRequestTypeAdapter: JsonAdapter<CalendarRequest> = moshi().adapter(
            Types.newParameterizedType(CalendarRequest::class.java, List::class.java, Sections::class.java, Value::class.java)
        )
        /**
         * Null terms become an empty list, so both filters and rangeFilters are non-null lists,
         * and the sort key is always RECOMMENDED.
         */
        fun createRequest(terms: List<Sections>?) : CalendarRequest {
            return CalendarRequest().also {
                it.filterQuery = FilterQuery(
                    "RECOMMENDED",
                    terms?: emptyList(),
                    ArrayList()
                )
            }
        }
    }

    data class FilterQuery(
        var sortBy: String? = null,
        var filters: List<Sections>? = null,
        var rangeFilters: List<Sections>? = null
    )
}
