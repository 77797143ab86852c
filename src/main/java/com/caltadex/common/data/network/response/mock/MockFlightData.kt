/*
 * Moshi-mapped flight record whose subtitle comes from application string resources, using either
 * a one-way or a return template.
 */
package com.caltadex.common.data.network.response.mock

import com.caltadex.BaseApp
import com.caltadex.common.R
import com.squareup.moshi.Json

data class MockFlightData(
    @Json(name = "id") var id: String? = null,
    @Json(name = "title") var title: String? = null,
    @Json(name = "from") var from: String? = null,
    @Json(name = "to") var to: String? = null,
    @Json(name = "isOneWay") var isOneWay: Boolean = false,
    @Json(name = "price") var price: Double? = null
) {

    /**
     * from and to fill the chosen template's placeholders in that order, and isOneWay false
     * selects the return template.
     */
    fun getSubtitle() = BaseApp.applicationContext.getString(
        if (isOneWay) R.string.calendar_toolbar_title else R.string.calendar_toolbar_return_title,
        from,
        to
    )
}
