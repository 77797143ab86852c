/*
 * Converts dynamic-combination network responses into values the UI uses: month filter values
 * become priced months, segment data becomes dates, stop lists and destination lists, and plain
 * strings become text views with one shared text appearance. Month codes are parsed with the
 * "yyyy-MM" pattern, and any parse failure is logged and treated as null. Most segment helpers
 * branch on isReturnFlight. For a return flight, the single destination is where the last outbound
 * segment arrives. Otherwise each segment contributes its arrival place.
 */
package com.pellatia.dynamiccombinations.util

import android.content.Context
import android.text.format.DateFormat
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.response.dynamicCombinations.FilterValueResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OfferDetailResponse
import com.caltadex.common.data.network.response.dynamicCombinations.SegmentContainerResponse
import com.caltadex.common.data.network.response.dynamicCombinations.SegmentsData
import com.caltadex.common.data.network.response.dynamicCombinations.reservation.ReservationResponse
import com.caltadex.common.domain.models.CodeName
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.getMonthYearName
import com.caltadex.common.utils.extensions.parseDate
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.drawableStart
import com.caltadex.common.utils.extensions.setAppearance
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.db.entity.DestinationItem
import com.pellatia.dynamiccombinations.data.db.entity.PlaceContainer
import com.pellatia.dynamiccombinations.ui.custom.BulletTextView
import com.pellatia.dynamiccombinations.ui.custom.PricedMonth
import timber.log.Timber
import java.util.Date

/**
 * If the code fails to parse, the title is null, but the code, price and checked state still pass
 * through unchanged.
 */
fun pricedMonthFromResponse(response: FilterValueResponse) =
    PricedMonth(
        title = monthResponseCodeToMonthName(response.code),
        code = response.code,
        price = response.minPrice,
        checked = response.checked
    )

/**
 * A null code returns null without parsing, and a parse exception is caught and logged so callers
 * get null instead of a crash.
 */
private fun monthResponseCodeToDate(code: String?): Date? = try {
    code?.parseDate("yyyy-MM")
} catch (e: Exception) {
    Timber.e(e)
    null
}

/**
 * The "MMM" pattern gives the abbreviated month name in the device locale.
 */
private fun monthResponseCodeToMonthName(code: String?): String? =
    monthResponseCodeToDate(code)?.let { DateFormat.format("MMM", it).toString() }

/**
 * This uses the same parse fallback, so an unparsable code yields null.
 */
fun monthResponseCodeToMonthYearName(code: String?): String? =
    monthResponseCodeToDate(code)?.getMonthYearName()

/**
 * The icon is optional. Only when it is given is it placed at the start, with 16dp between icon
 * and text. The 8dp top padding is always applied, and the other sides get zero.
 */
fun getDrawableTextView(
    text: String,
    @DrawableRes drawable: Int? = null,
    context: Context
) = TextView(context).apply {
    setText(text)
    defaultTextAppearance()
    drawable?.let {
        drawableStart(it)
        compoundDrawablePadding = 16.dpToPx.toInt()
    }
    setPadding(0, 8.dpToPx.toInt(), 0, 0)
}

fun getBulletTextView(
    text: String,
    showBullet: Boolean,
    context: Context
) = BulletTextView(context).apply {
    // Both inner views get the default appearance before set is called, and the whole view gets
    // 16dp of top padding.
    textView.defaultTextAppearance()
    bulletView.defaultTextAppearance()
    set(text, showBullet)
    setPadding(0, 16.dpToPx.toInt(), 0, 0)
}

private fun TextView.defaultTextAppearance() {
    setAppearance(context, R.style.TextAppearance_Pelipecky_Body1)
    // This runs after the style is applied, so 14sp overrides any text size the style sets.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
}

/**
 * A null or empty back list counts as one-way.
 */
fun SegmentsData.isReturnFlight() = !backSegments.isNullOrEmpty()

/**
 * Returns null when there are no outbound segments or the first one has no departure time.
 */
fun SegmentsData.getDepartureDate(): Date? = this.thereSegments?.firstOrNull()?.departureDateTime?.toDate()

/**
 * For a return flight this is the final arrival of the back segments. For one-way it falls back to
 * the final outbound arrival, which is arrival at the destination.
 */
fun SegmentsData.getReturnDate(): Date? = (if (backSegments.isNullOrEmpty()) this.thereSegments else this.backSegments)
    ?.lastOrNull()
    ?.arrivalDateTime
    ?.toDate()

// Stops of a one-way itinerary: the origin, every connection and the final destination.
fun ReservationResponse.getDestinationItems(): List<DestinationItem> {
    val destinations = mutableListOf<DestinationItem>()

    try {
        // Return flights always get an empty list.
        if (this.data?.segmentsData?.isReturnFlight() == true) {
            return destinations
        }

        val allDestinations = mutableListOf<SegmentContainerResponse>()
        this.data?.segmentsData?.thereSegments?.let { allDestinations.addAll(it) }
        this.data?.segmentsData?.backSegments?.let {
            allDestinations.addAll(it)
            allDestinations.addAll(it)
        }

        // Worked example: segments A→B and B→C give three items. A has only the first departure, B
        // has the first segment's arrival and the second's departure, and C has the second
        // arrival.
        allDestinations.forEachIndexed { i, destination ->
            if (i == 0) {
                destinations.add(
                    DestinationItem(
                        BaseApiService.cityImageByCode(destination.from?.cityCode ?: ""),
                        destination.from?.city,
                        destination.departureDateTime?.toDate()
                    )
                )
            } else {
                // The arrival at an intermediate stop comes from the previous segment, and the
                // departure comes from this one.
                destinations.add(
                    DestinationItem(
                        BaseApiService.cityImageByCode(destination.from?.cityCode ?: ""),
                        destination.from?.city,
                        allDestinations[i - 1].arrivalDateTime?.toDate(),
                        destination.departureDateTime?.toDate()
                    )
                )
            }

            // The last segment also adds its own destination, so n segments yield n+1 stops.
            if (i == allDestinations.size - 1) {
                destinations.add(
                    DestinationItem(
                        BaseApiService.cityImageByCode(destination.to?.cityCode ?: ""),
                        destination.to?.city,
                        destination.arrivalDateTime?.toDate()
                    )
                )
            }
        }
    } catch (e: Exception) {
        // Any exception is logged, and the items built so far are returned.
        Timber.e(e)
    }

    return destinations
}

fun ReservationResponse.getDestinationPlaceContainers(): List<PlaceContainer> {
    val result = mutableListOf<PlaceContainer>()

    // Returns one container for the last outbound arrival, or one with empty strings when there
    // are no outbound segments.
    if (this.data?.segmentsData?.isReturnFlight() == true) {
        return mutableListOf(
            this.data?.segmentsData?.thereSegments?.lastOrNull()?.let {
                PlaceContainer(
                    airportCode = it.to?.airportCode ?: "",
                    city = it.to?.city ?: "",
                    cityCode = it.to?.cityCode ?: ""
                )
            } ?: PlaceContainer("", "", "")
        )
    }
    // Null segment data leaves the result empty. Missing place fields become empty strings.
    this.data?.segmentsData?.getAllSegments()?.forEach {
        result.add(
            PlaceContainer(
                airportCode = it.to?.airportCode ?: "",
                city = it.to?.city ?: "",
                cityCode = it.to?.cityCode ?: ""
            )
        )
    }

    return result
}

/**
 * This mirrors getDestinationPlaceContainers but keeps missing code and city as null instead of
 * empty strings.
 */
fun OfferDetailResponse.getDestinationsCodeNames(): List<CodeName> = when {
    this.segmentsData?.isReturnFlight() == true -> mutableListOf(
        this.segmentsData?.thereSegments?.lastOrNull()?.let {
            CodeName(
                code = it.to?.airportCode,
                name = it.to?.city
            )
        } ?: CodeName(null, null)
    )
    else -> {
        val result = mutableListOf<CodeName>()

        this.segmentsData?.getAllSegments()?.forEach {
            result.add(
                CodeName(
                    code = it.to?.airportCode,
                    name = it.to?.city
                )
            )
        }

        result
    }
}
