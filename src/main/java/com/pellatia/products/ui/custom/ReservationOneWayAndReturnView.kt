/*
 * A horizontal header showing a departure and a destination, each as a code above a city name,
 * with a center symbol that is a single arrow for one-way trips and a double arrow otherwise. The
 * constructor inflates the layout, binds the five text views and renders once with no places,
 * which leaves the four place texts empty. Afterwards `set()` stores new places and the flag, then
 * renders again.
 */
package com.pellatia.products.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.caltadex.common.domain.interfaces.ReservationPlaceItem
import com.pellatia.products.R

class ReservationOneWayAndReturnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var departure: ReservationPlaceItem? = null
    private var destination: ReservationPlaceItem? = null

    /**
     * Starts false, so the first render, before any `set()` call, shows the double arrow.
     */
    private var isOneWay = false

    private lateinit var departureTitleTextView: TextView
    private lateinit var departureSubtitleTextView: TextView
    private lateinit var ticketCenterTextView: TextView
    private lateinit var arrivalTitleTextView: TextView
    private lateinit var arrivalSubtitleTextView: TextView

    init {
        inflate(context, R.layout.view_reservation_header_oneway, this)
        orientation = HORIZONTAL
        departureTitleTextView = findViewById(R.id.departureTitleTextView)
        departureSubtitleTextView = findViewById(R.id.departureSubtitleTextView)
        ticketCenterTextView = findViewById(R.id.ticketCenterTextView)
        arrivalTitleTextView = findViewById(R.id.arrivalTitleTextView)
        arrivalSubtitleTextView = findViewById(R.id.arrivalSubtitleTextView)
        // Must come after the `findViewById` calls, because `prepareView` writes to the lateinit
        // views and would throw if they were still unassigned.
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ReservationDestinationHeaderView,
            0, 0
        )
        try {
            prepareView()
        } finally {
            // Recycling in `finally` returns the TypedArray even when `prepareView` throws.
            typedArray.recycle()
        }
    }

    private fun prepareView() {
        // A null departure or destination leaves its code and city text empty.
        departureTitleTextView.text = departure?.cityCode
        departureSubtitleTextView.text = departure?.city
        ticketCenterTextView.text = if (isOneWay) "→" else "⇄"
        arrivalTitleTextView.text = destination?.cityCode
        arrivalSubtitleTextView.text = destination?.city
        invalidate()
    }

    /**
     * Replaces all three values together, then redraws; repeated calls simply overwrite the
     * previous trip.
     */
    fun set(
        departure: ReservationPlaceItem?,
        destination: ReservationPlaceItem?,
        isOneWay: Boolean
    ) {
        this.departure = departure
        this.destination = destination
        this.isOneWay = isOneWay
        prepareView()
    }
}
