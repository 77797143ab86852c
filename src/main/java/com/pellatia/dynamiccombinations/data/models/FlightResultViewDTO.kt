/*
 * Builds the display model for one flight offer row from a ResultsResponse. fromResponse parses
 * the there and back dates, formats the day, month, price and stay-length texts, and joins
 * outbound then return segments into one list. Equality and hashing skip the mutable expanded
 * flag, so toggling it leaves an item equal to before with the same hash.
 */
package com.pellatia.dynamiccombinations.data.models

import android.content.Context
import com.caltadex.common.data.network.response.dynamicCombinations.ResultsResponse
import com.caltadex.common.utils.extensions.parseDate
import com.caltadex.common.utils.extensions.priceFormat
import com.caltadex.common.utils.extensions.toDayMonth
import com.caltadex.common.utils.extensions.toDayName
import com.pellatia.dynamiccombinations.R

data class FlightResultViewDTO(val offerKey: String, val fromCity: String? = null, val checked: Boolean = false,
                               val thereDate: String? = null, val thereDay: String? = null,
                               val backDate: String? = null, val backDay: String? = null,
                               val price: String? = null, val numberOfDays: String? = null,
                               val tripSegments: List<TripSegmentViewDTO>? = null,
                               var expanded: Boolean = false): FlightResultView(FlightResultViewType.ResultView) {

    // expanded is not part of equality or the hash code
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FlightResultViewDTO

        if (offerKey != other.offerKey) return false
        if (fromCity != other.fromCity) return false
        if (checked != other.checked) return false
        if (thereDate != other.thereDate) return false
        if (thereDay != other.thereDay) return false
        if (backDate != other.backDate) return false
        if (backDay != other.backDay) return false
        if (price != other.price) return false
        if (numberOfDays != other.numberOfDays) return false
        if (tripSegments != other.tripSegments) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields as equals, in the same order, as 31 times the running value plus
        // each hash, with nulls counting as 0; keep it in step with equals or equal items could
        // hash apart.
        var result = offerKey.hashCode()
        result = 31 * result + (fromCity?.hashCode() ?: 0)
        result = 31 * result + checked.hashCode()
        result = 31 * result + (thereDate?.hashCode() ?: 0)
        result = 31 * result + (thereDay?.hashCode() ?: 0)
        result = 31 * result + (backDate?.hashCode() ?: 0)
        result = 31 * result + (backDay?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (numberOfDays?.hashCode() ?: 0)
        result = 31 * result + (tripSegments?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun fromResponse(response: ResultsResponse, context: Context): FlightResultViewDTO {
            // Dates are parsed as yyyy-MM-dd; a missing dates block or date leaves that side null,
            // so its day and month texts below stay null too.
            val there = response.dates?.there?.parseDate("yyyy-MM-dd")
            val back = response.dates?.back?.parseDate("yyyy-MM-dd")

            val thereDate = there?.toDayMonth()
            val thereDay = there?.toDayName()
            val backDate = back?.toDayMonth()
            val backDay = back?.toDayName()

            // The stay length both picks the plural form and fills the count, so 7 yields the days
            // plural text for 7; a null stay length leaves numberOfDays null.
            val numberOfDays = response.stayLength?.let { context.getResources().getQuantityString(R.plurals.days, it, it) }
            val price = response.pricePerPax?.priceFormat(null, true, false)

            // Outbound segments come first, then return ones; a null list adds nothing, so the
            // result is an empty list, not null, when both are missing.
            val segments: List<TripSegmentViewDTO> = mutableListOf<TripSegmentViewDTO>().apply {
                addAll(response.segmentsThere.orEmpty().map { TripSegmentViewDTO.fromResponse(it) })
                addAll(response.segmentsBack.orEmpty().map { TripSegmentViewDTO.fromResponse(it) })
            }
            // checked and expanded keep their false defaults, and a missing offerKey becomes an
            // empty string.
            return FlightResultViewDTO(
                offerKey = response.offerKey.orEmpty(),
                thereDate = thereDate,
                thereDay = thereDay,
                backDate = backDate,
                backDay = backDay,
                price = price,
                tripSegments = segments,
                fromCity = response.departure?.city?.name,
                numberOfDays = numberOfDays
            )
        }
    }
}
