/*
 * Models a route calendar: origin and destination airports and cities, price summary, month lists,
 * passenger types and return-leg places. fromApi builds one from a CalendarResponse, and the
 * remaining fields are set afterwards through the public vars. The helper methods turn this state
 * into display values: an image URL, a passenger count text, a month range label, and an
 * active-month list padded for a scrolling view.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.response.article.CalendarResponse
import com.caltadex.common.domain.models.Tag
import java.io.Serializable
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import timber.log.Timber

open class Calendar(
    var calendarId: String,
    var minPrice: Double? = null,
    var minPriceOneWay: Double? = null,
    var currency: String? = null,
    var monthsThere: MutableList<Month> = mutableListOf(),
    var monthsBack: MutableList<Month> = mutableListOf(),
    var allMonths: MutableList<Month> = mutableListOf(),
    var airlines: MutableList<String> = mutableListOf(),
    var fromAirportCode: String? = null,
    var fromCityCode: String? = null,
    var fromCountry: String? = null,
    var fromAirport: String? = null,
    var fromCity: String? = null,
    var toAirportCode: String? = null,
    var toCityCode: String? = null,
    var toCountry: String? = null,
    var toAirport: String? = null,
    var toCity: String? = null,
    var allowOneWay: Boolean = false,
    var showPrices: Boolean = false,
    var minPaxNum: Int? = null,
    var maxPaxNum: Int? = null,
    var prices: Prices? = null,
    var paxTypes: PaxTypes? = null,
    var departure: Place? = null,
    var destination: Place? = null,
    var departureBack: Place? = null,
    var destinationBack: Place? = null,
    var monthFrom: String? = null,
    var monthTo: String? = null,
    var isOneWay: Boolean = false,
    var imagePath: String? = null,
    var tags: List<Tag>? = null
) : Serializable {

    fun getImageCode(): String? {
        return destination?.airportCode ?: toAirportCode
    }

    /**
     * imagePath wins even when customAirportCode is set. Otherwise customAirportCode is used, then
     * getImageCode, each passed to cityImage as both arguments. The result is null only when all
     * of them are null.
     */
    fun getImageUrl(): String? {
        val url = imagePath ?: customAirportCode?.let {
            BaseApiService.cityImage(it, it)
        } ?: getImageCode()?.let {
            BaseApiService.cityImage(it, it)
        }
        return url
    }

    // Calendar ids starting with "G" are not low-cost
    fun isLowCost(): Boolean {
        // Indexing the first character throws when calendarId is empty.
        return calendarId[0].toString() != "G"
    }

    /**
     * A mirrored return, such as departure A, destination B, departureBack B and destinationBack
     * A, gives false. With all four places null, the null codes compare equal, so it is also
     * false.
     */
    open fun isMultiCity() = departure?.cityCode != destinationBack?.cityCode
            || departureBack?.cityCode != destination?.cityCode

    /**
     * Counts of 2 and 1 give "2 <type>, 1 <type>, ", keeping the trailing comma. The result is
     * empty when paxTypes is null or every count is zero.
     */
    fun getCountMessage(): String {
        var res = ""
        paxTypes?.list?.forEach { pt ->
            if (pt.count > 0) {
                res += pt.count.toString() + " " + pt.type + ", "
            }
        }
        return res
    }

    fun getFromToMonthName(): String {
        // The local monthTo is the first month and monthFrom the last, the reverse of the field
        // names they shadow.
        val monthTo = monthsThere.firstOrNull()
        val monthFrom = monthsThere.lastOrNull()
        if (monthFrom != null && monthTo != null) {
            // The year is appended only when the first and last months fall in different years;
            // otherwise the label ends with a trailing space.
            val year = if (monthTo.year != monthFrom.year) monthFrom.year.toString() else ""
            return "${monthTo.monthName} - ${monthFrom.monthName} $year"
        }
        // This fallback parses the yyyy-MM fields and prints enum names, so labels come out
        // uppercase, e.g. NOVEMBER - FEBRUARY.
        if (this.monthFrom != null && this.monthTo != null) {
            val ym1 = YearMonth.parse(this.monthFrom,
                DateTimeFormatter.ofPattern("yyyy-MM"))
            val ym2 = YearMonth.parse(this.monthTo,
                DateTimeFormatter.ofPattern("yyyy-MM"))
            val year = if (ym1.year != ym2.year) ym2.year.toString() else ""
            return "${ym1.month.name} - ${ym2.month.name} $year"
        }
        return ""
    }

    /**
     * This is outside the constructor, so fromApi leaves it null.
     */
    var customAirportCode: String? = null

    // Appends months after the last active one so the list reaches past maxVisiblePosition
    fun extendedAllMonths(maxVisiblePosition: Int): MutableList<Month> {
        // Works on a filtered copy, so allMonths itself is unchanged. last() throws when no month
        // is active.
        val allMonths = getAllActiveMonths().toMutableList()
        val currentSize = allMonths.size
        val extraMonthsCount: Int

        if (Timber.treeCount() > 0) {
            Timber.i("extendedAllMonths: currentSize: $currentSize maxVisiblePosition: $maxVisiblePosition")
        }
        // With 4 active months and maxVisiblePosition 6, two months follow the last one. With
        // position 3, the else branch adds 3 - (4 - 3) = 2. A surplus of 3 or more makes
        // 1..extraMonthsCount empty, so nothing is added.
        if (maxVisiblePosition > currentSize) {
            extraMonthsCount = maxVisiblePosition - currentSize
            val startMonth = allMonths.last()
            for (i in 1..extraMonthsCount) {
                val newDate = startMonth.localDate.plusMonths(i.toLong())
                allMonths.add(Month.fromLocalDate(newDate))
            }
        } else {
            extraMonthsCount = 3 - (currentSize - maxVisiblePosition)
            val startMonth = allMonths.last()
            for (i in 1..extraMonthsCount) {
                val newDate = startMonth.localDate.plusMonths(i.toLong())
                allMonths.add(Month.fromLocalDate(newDate))
            }
        }

        // New months extend from the last list element, not the latest date, so sorting by year
        // then month restores order.
        allMonths.sortWith(compareBy({ it.year }, { it.month }))
        if (Timber.treeCount() > 0) {
            Timber.i("-> extendedAllMonths: allMonths: ${allMonths.size}")
        }
        return allMonths
    }

    fun getAllActiveMonths() = allMonths.filter { it.isActive }

    companion object {

        fun fromApi(item: CalendarResponse): Calendar {
            // Fields not passed here, such as the month lists, places, paxTypes and
            // minPriceOneWay, keep their defaults. A null airlines list becomes an empty mutable
            // list.
            return Calendar(
                calendarId = item.calendarId,
                minPrice = item.minPrice,
                currency = item.currency,
                airlines = item.airlines?.toMutableList() ?: mutableListOf(),
                fromAirportCode = item.fromAirportCode,
                fromCityCode = item.fromCityCode,
                fromCountry = item.fromCountry,
                fromAirport = item.fromAirport,
                fromCity = item.fromCity,
                toAirportCode = item.toAirportCode,
                toCityCode = item.toCityCode,
                toCountry = item.toCountry,
                toAirport = item.toAirport,
                toCity = item.toCity,
                monthFrom = item.monthFrom,
                monthTo = item.monthTo,
                tags = item.tags?.map { Tag.fromApi(it) },
            )
        }

    }
}
