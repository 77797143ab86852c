/*
 * Single airport row with an optional leading arrow, built from an inflated layout. Assigning item
 * fills in the code and name and toggles the arrow.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltadex.common.R

class FlightDetailHeaderViewItem(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var item: FlightDetailHeaderViewItemViewDTO? = null
        set(value) {
            // A null value keeps whatever was shown before.
            field = value
            viewPrepare()
            invalidate()
            requestLayout()
        }

    private val arrowTextView: TextView
    private val titleTextView: TextView
    private val subtitleTextView: TextView

    init {
        inflate(context, R.layout.flight_detail_header_view_item, this)
        arrowTextView = findViewById(R.id.arrowTextView)
        titleTextView = findViewById(R.id.titleTextView)
        subtitleTextView = findViewById(R.id.subtitleTextView)
    }

    private fun viewPrepare() {
        item?.let { item ->
            if (item.showArrow) {
                arrowTextView.visibility = View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so the hidden arrow takes no space in the row.
                arrowTextView.visibility = View.GONE
            }

            // The arrow text is fixed; only its visibility depends on the item.
            arrowTextView.text = "→"
            titleTextView.text = item.airport.code
            subtitleTextView.text = item.airport.name

        }

    }
}
