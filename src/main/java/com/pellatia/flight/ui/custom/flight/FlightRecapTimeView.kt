/*
 * A row showing one itinerary trip's departure time, duration and arrival time next to a checkable
 * choice marker. setData stores the trip and the selection and redraws, while updateSelection
 * changes only the selection. Both render through prepareView.
 */
package com.pellatia.flight.ui.custom.flight

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toTimeShortFormat
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.itinerary.ItineraryTrip

class FlightRecapTimeView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var item: ItineraryTrip? = null
    /**
     * Kept even while item is null and applied once setData supplies a trip.
     */
    private var currentItemSelected = false

    private lateinit var choiceTextView: CheckedTextView
    private lateinit var departureTimeTextView: TextView
    private lateinit var flightTimeTextView: TextView
    private lateinit var arrivalTimeTextView: TextView

    init {
        inflate(context, R.layout.view_flight_recap_time_view, this)
        choiceTextView = findViewById(R.id.choiceTextView)
        departureTimeTextView = findViewById(R.id.departureTimeTextView)
        flightTimeTextView = findViewById(R.id.flightTimeTextView)
        arrivalTimeTextView = findViewById(R.id.arrivalTimeTextView)

        prepareView()
    }

    private fun prepareView() {
        // With no item nothing is written, so a null passed to setData leaves the previous texts
        // and check state on screen; in init this branch always skips.
        item?.let {
            // The one flag drives both the selected and the checked states.
            choiceTextView.isSelected = currentItemSelected
            choiceTextView.isChecked = currentItemSelected

            departureTimeTextView.text = it.departureDateTime.toDate().toTimeShortFormat()
            arrivalTimeTextView.text = it.arrivalDateTime.toDate().toTimeShortFormat()

            flightTimeTextView.text = it.durationText
        }
        invalidate()
    }

    fun setData(item: ItineraryTrip?, isSelected: Boolean) {
        this.item = item

        this.currentItemSelected = isSelected

        prepareView()
    }

    fun updateSelection(isSelected: Boolean) {
        this.currentItemSelected = isSelected

        prepareView()
    }
}
