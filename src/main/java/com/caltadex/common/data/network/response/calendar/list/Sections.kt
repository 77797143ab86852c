/*
 * Models one facet group of filter values, counting and copying its checked ones and mapping the
 * group name to a string resource and an icon name.
 */
package com.caltadex.common.data.network.response.calendar.list

import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter.Value
import com.caltadex.common.utils.extensions.getStringResourceByName

class Sections {

    var name: String? = null
    var values: List<Value> = mutableListOf()

    /**
     * Returns a new Sections with the same name and only the checked values, or null when none are
     * checked; the receiver is not changed.
     */
    fun copyIfHasSelected(): Sections? {
        var r: Sections? = null

        if (getCheckedCount() > 0) {
            r = Sections()
            r.name = name
            r.values = filterChecked().toMutableList()
        }

        return r
    }

    fun getCheckedCount(): Int {
        return filterChecked().size
    }

    private fun filterChecked(): List<Value> {
        // Values that are null, or whose checked is false or null, are dropped.
        return values.map { if (it?.checked == true) it else null }.filterNotNull().toMutableList()
    }

    fun getLocalizedName(): String {
        // A null name is looked up as an empty string.
        return (name ?: "").getStringResourceByName()
    }

    fun getIconName(): String {
        // A null or unknown name falls back to ic_empty.
        return when (name) {
            "ORIGIN_CITY_CODE_1" -> "ic_flight_takeoff"
            "DEST_CITY_CODE_1" -> "ic_flight_landing"
            "TAG_ID" -> "ic_hint"
            "MONTH_THERE" -> "ic_date_event"
            "AIRLINE_FLIGHT" -> "ic_boarding_pass"
            "CONNECTION_ARPT_THERE" -> "ic_runway"
            "CONNECTION_ARPT_BACK" -> "ic_runway_down"
            "DEST_REGION_CODE_1" -> "ic_globe"
            "DEST_COUNTRY_CODE_1" -> "flag_filled"
            else -> "ic_empty"
        }
    }

}
