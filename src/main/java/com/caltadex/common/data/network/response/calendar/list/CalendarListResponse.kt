/*
 * Response body that carries calendar search results and optional facet filters, building on
 * BaseResponse.
 */
package com.caltadex.common.data.network.response.calendar.list

import com.caltadex.common.data.network.response.base.BaseResponse

class CalendarListResponse : BaseResponse() {

    var facets: Facets? = null
    var results: List<CalendarResult> = mutableListOf()

}
