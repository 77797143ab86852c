/*
 * Shows one flight leg with city names in place of airport names. The constructor inflates the
 * layout and caches its nine text views in fields. Each item assignment fills those fields from
 * the TripSegmentViewDTO and requests a layout and a redraw. Because the views are cached, an
 * update needs no findViewById lookups.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.TripSegmentViewDTO

class TripSegmentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {
    /**
     * Assigning null leaves the last shown texts unchanged, because viewPrepare writes nothing
     * without an item.
     */
    var item: TripSegmentViewDTO? = null
        set(value) {
            field = value
            viewPrepare()
            invalidate()
        }

    private val dateTextView: TextView
    private val dayTextView: TextView
    private val departureCityTextView: TextView
    private val departureTimeTextView: TextView
    private val departureAirportCodeTextView: TextView
    private val flightTimeTextView: TextView
    private val arrivalTimeTextView: TextView
    private val arrivalCityTextView: TextView
    private val arrivalAirportCodeTextView: TextView

    init {

        inflate(context, R.layout.trip_segment_view, this)

        // These fields must be assigned after inflate, because the ids are not in the view
        // hierarchy before it. They must also be assigned before viewPrepare runs below, because
        // viewPrepare reads them.
        dateTextView = findViewById(R.id.dateTextView)
        dayTextView = findViewById(R.id.dayTextView)
        departureCityTextView = findViewById(R.id.departureCityTextView)
        departureTimeTextView = findViewById(R.id.departureTimeTextView)
        departureAirportCodeTextView = findViewById(R.id.departureAirportCodeTextView)
        flightTimeTextView = findViewById(R.id.flightTimeTextView)
        arrivalTimeTextView = findViewById(R.id.arrivalTimeTextView)
        arrivalCityTextView = findViewById(R.id.arrivalCityTextView)
        arrivalAirportCodeTextView = findViewById(R.id.arrivalAirportCodeTextView)

        // Item is still null at this point, so this call only requests a layout.
        viewPrepare()
    }

    private fun viewPrepare() {
        item?.let {
            dateTextView.text = it.departureDate
            dayTextView.text = it.departureDay
            departureCityTextView.text = it.departureCity
            departureTimeTextView.text = it.departureTime

            departureAirportCodeTextView.text = it.departureAirportCode

            flightTimeTextView.text = it.duration

            arrivalTimeTextView.text = it.arrivalTime
            arrivalCityTextView.text = it.arrivalCity
            arrivalAirportCodeTextView.text = it.arrivalAirportCode
        }

        requestLayout()
    }
}
