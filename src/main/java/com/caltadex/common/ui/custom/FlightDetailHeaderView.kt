/*
 * Header that shows departure and arrival airport codes and names, with a direction mark between
 * them. The layout is inflated into this view once in init. Each assignment to item rebinds the
 * text views and requests a new layout.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.caltadex.common.R

class FlightDetailHeaderView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var item: FlightDetailHeaderViewDTO? = null
        set(value) {
            // Assigning null leaves the previous text on screen, because viewPrepare skips a null
            // item.
            field = value
            viewPrepare()
            invalidate()
            requestLayout()
        }

    private val departureTitleTextView: TextView
    private val departureSubtitleTextView: TextView
    private val ticketCenterTextView: TextView
    private val arrivalTitleTextView: TextView
    private val arrivalSubtitleTextView: TextView

    init {
        // The view lookups below need this inflation to run first.
        inflate(context, R.layout.flight_detail_header_view, this)
        departureTitleTextView = findViewById(R.id.departureTitleTextView)
        departureSubtitleTextView = findViewById(R.id.departureSubtitleTextView)
        ticketCenterTextView = findViewById(R.id.ticketCenterTextView)
        arrivalTitleTextView = findViewById(R.id.arrivalTitleTextView)
        arrivalSubtitleTextView = findViewById(R.id.arrivalSubtitleTextView)
    }
    private fun viewPrepare() {
        item?.apply {
            departureTitleTextView.text = from.code
            departureSubtitleTextView.text = from.name
            arrivalTitleTextView.text = to.code
            arrivalSubtitleTextView.text = to.name
            // One-way trips show a single arrow, others a two-way arrow.
            ticketCenterTextView.text =  if (oneWay) "→" else "⇄"
        }
    }
}
