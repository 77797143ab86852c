/*
 * Shows one flight leg from a TripSegmentViewDTO. Assigning item copies the date, day, departure
 * and arrival airport names, codes and times, and the duration into the inflated layout's text
 * views, then requests a new layout and a redraw.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.TripSegmentViewDTO

class SummaryTripSegmentFlightContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {
    /**
     * Setting this to null keeps whatever text the views already show, because viewPrepare writes
     * fields only when item is non-null.
     */
    var item: TripSegmentViewDTO? = null
        set(value) {
            field = value
            viewPrepare()
            invalidate()
        }

    init {
        inflate(context, R.layout.summary_trip_segment_flight_container, this)

        // Item is still null here, so this call only requests a layout; text appears on the first
        // item assignment.
        viewPrepare()
    }

    private fun viewPrepare() {
        item?.let {
            findViewById<TextView>(R.id.dateTextView).text = it.departureDate
            findViewById<TextView>(R.id.dayTextView).text = it.departureDay
            findViewById<TextView>(R.id.departureAirportTextView).text = it.departureAirportName
            findViewById<TextView>(R.id.departureTimeTextView).text = it.departureTime
            findViewById<TextView>(R.id.departureAirportCodeTextView).text =
                it.departureAirportCode

            findViewById<TextView>(R.id.flightTimeTextView).text = it.duration

            findViewById<TextView>(R.id.arrivalTimeTextView).text = it.arrivalTime
            findViewById<TextView>(R.id.arrivalAirportTextView).text = it.arrivalAirportName
            findViewById<TextView>(R.id.arrivalAirportCodeTextView).text = it.arrivalAirportCode
        }

        requestLayout()
    }
}
