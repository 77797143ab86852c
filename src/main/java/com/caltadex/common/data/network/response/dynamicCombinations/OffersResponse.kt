/*
 * Wraps a serializable offers response and tracks filter choices on it. The select methods set
 * checked flags on tags, airports, months and stop filters in place, and the get methods read
 * those flags back as codes. Call a select method before reading the selection, since both share
 * the same filter objects. The valid results and the total are fixed at construction, so later
 * filter changes leave them as they are.
 */
package com.caltadex.common.data.network.response.dynamicCombinations

import com.caltadex.common.data.network.request.StopStay
import java.io.Serializable

data class OffersResponse(
    val error: Boolean? = null,
    val data: DataResponse? = null
): Serializable {

    // Computed once from the data at construction time
    val validItems: List<ResultsResponse>? = data?.results?.filter { it.isValid() }

    /**
     * A missing data block or total counts as zero.
     */
    val totalItems: Int = data?.total ?: 0

    /**
     * Tags that are checked but have no code are skipped.
     */
    fun getSelectedTags(): List<String> {
        val tags = mutableListOf<String>()
        data?.filters?.tags?.forEach { tag ->
            if (tag.checked == true) {
                tag.code?.let { name -> tags.add(name) }
            }
        }
        return tags
    }

    fun getSelectedAirports(): List<String> {
        val airports = mutableListOf<String>()
        data?.filters?.airports?.forEach { airport ->
            if (airport.checked == true) {
                airport.code?.let { name -> airports.add(name) }
            }
        }
        return airports
    }

    /**
     * The return inside the inline forEach exits this method, so the first checked month wins.
     */
    private fun getSelectedMonth(): FilterValueResponse? {
        data?.filters?.months?.forEach { month ->
            if (month.checked == true) {
                return month
            }
        }
        return null
    }

    /**
     * An empty string means no month is checked.
     */
    fun getSelectedMonthCode(): String {
        val month = getSelectedMonth()
        return month?.code ?: ""
    }

    /**
     * Every tag with a matching code is changed, including duplicates.
     */
    fun selectTag(code: String, select: Boolean) {
        data?.filters?.tags?.forEach { tag ->
            if (tag.code == code) {
                tag.checked = select
            }
        }
    }

    fun selectAirport(code: String, select: Boolean) {
        data?.filters?.airports?.forEach { airport ->
            if (airport.code == code) {
                airport.checked = select
            }
        }
    }

    /**
     * Only filters under the stop filter whose code equals parentCode are changed.
     */
    fun selectStopFilter(code: String?, parentCode: String?, selected: Boolean) {
        data?.stopFilters?.forEach { stopFilter ->
            if (stopFilter.code == parentCode) {
                stopFilter.filters?.forEach { filter ->
                    if (filter.code == code) {
                        filter.checked = selected
                    }
                }
            }
        }
    }

    /**
     * Each stop filter gives one StopStay, even when none of its filters are checked. A checked
     * filter with a null code is added as an empty string.
     */
    fun getSelectedStops(): List<StopStay> {
        val stops = mutableListOf<StopStay>()
        data?.stopFilters?.forEach { stopFilter ->
            val stopStay = StopStay(stopFilter.code)
            stopFilter.filters?.forEach { filter ->
                if (filter.checked == true) {
                    stopStay.values.add(filter.code ?: "")
                }
            }
            stops.add(stopStay)
        }
        return stops
    }

    /**
     * Works like a radio group: months with a matching code are checked and all others are
     * cleared. A code that no month has clears them all.
     */
    fun selectMonth(code: String?) {
        data?.filters?.months?.forEach { month ->
            month.checked = (month.code == code)
        }
    }
}
