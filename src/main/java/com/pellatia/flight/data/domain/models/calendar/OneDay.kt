/*
 * Turns a days API response into a serializable OneDay model and copies its values onto a mutable
 * Calendar. fromApi builds the model by passing each nested response part through that part's own
 * fromApi factory. setValuesToCalendar calls fromApi first and then always writes the flags,
 * prices, passenger limits and airline codes. It writes months, minimum price, passenger types and
 * places only when days is non-null.
 */
package com.pellatia.flight.data.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.DaysResponse
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.Month
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.domain.models.calendar.Place
import com.caltadex.common.domain.models.calendar.Prices
import java.io.Serializable

/**
 * The false defaults for allowOneWay and showPrices apply only to direct construction, since
 * fromApi always passes both values.
 */
data class OneDay(
    val airlines: List<Airline?>?,
    val allowOneWay: Boolean = false,
    val days: Days?,
    val departure: Place?,
    val departureBack: Place?,
    val destination: Place?,
    val destinationBack: Place?,
    val maxPaxNum: Int?,
    val minPaxNum: Int?,
    val paxTypes: PaxTypes?,
    val prices: Prices?,
    val redirectCalendarId: String?,
    val showPrices: Boolean = false
) : Serializable {
    companion object {

        /**
         * The calendar is changed in place, so when days is null its months, minPriceOneWay,
         * paxTypes and places keep whatever values they held before.
         */
        fun setValuesToCalendar(response: DaysResponse, calendar: Calendar) {

            val oneDay = fromApi(response)

            calendar.allowOneWay = oneDay.allowOneWay
            calendar.showPrices = oneDay.showPrices
            calendar.prices = oneDay.prices
            calendar.minPaxNum = oneDay.minPaxNum
            calendar.maxPaxNum = oneDay.maxPaxNum
            // The list is reset before filling so codes from an earlier call don't pile up; null
            // airlines and null codes are skipped.
            calendar.airlines = arrayListOf()
            oneDay.airlines?.forEach { airline ->
                airline?.code?.let { calendar.airlines.add(it) }
            }

            oneDay.days?.let {
                // Months of both directions, without duplicate ids, ordered by year and month
                val allMonths = arrayListOf<Month>()
                it.monthsThere?.let { monthsThere ->
                    calendar.monthsThere = monthsThere.toMutableList()
                    allMonths.addAll(monthsThere)
                }
                it.monthsBack?.let { monthsBack ->
                    calendar.monthsBack = monthsBack.toMutableList()
                    // Only back months are checked against the list, so duplicates inside
                    // monthsThere stay. Example: there ids A,B and back ids B,C give A,B,C.
                    monthsBack.forEach { monthBack ->
                        if (allMonths.firstOrNull { month -> month.id == monthBack.id } == null) {
                            allMonths.add(monthBack)
                        }
                    }
                    // Sorting runs only when monthsBack exists, so otherwise allMonths keeps the
                    // order of monthsThere.
                    allMonths.sortWith(compareBy({ it.year }, { it.month }))
                }

                calendar.allMonths = allMonths

                // The one-way minimum comes from days, not from prices.
                calendar.minPriceOneWay = it.minPrice

                calendar.paxTypes = oneDay.paxTypes

                calendar.departure = oneDay.departure
                calendar.destination = oneDay.destination
                calendar.departureBack = oneDay.departureBack
                calendar.destinationBack = oneDay.destinationBack
            }

        }

        /**
         * PaxTypes also receives minPaxNum.
         */
        fun fromApi(item: DaysResponse): OneDay {
            return OneDay(
                airlines = item.airlines?.map { airlineResponse -> Airline.fromApi(airlineResponse) },
                allowOneWay = item.allowOneWay,
                days = Days.fromApi(item.days),
                departure = Place.fromApi(item.departure),
                departureBack = Place.fromApi(item.departureBack),
                destination = Place.fromApi(item.destination),
                destinationBack = Place.fromApi(item.destinationBack),
                maxPaxNum = item.maxPaxNum,
                minPaxNum = item.minPaxNum,
                paxTypes = PaxTypes.fromApi(item.paxTypes, item.minPaxNum),
                prices = Prices.fromApi(item.prices),
                redirectCalendarId = item.redirectCalendarId,
                showPrices = item.showPrices
            )
        }
    }
}
