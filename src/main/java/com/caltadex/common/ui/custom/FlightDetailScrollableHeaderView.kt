/*
 * Renders a list of airports as child entries inside an inflated container. Assigning items
 * rebuilds every child from scratch, then invalidates and requests a new layout. Each entry gets a
 * DTO whose arrow flag depends on its position in the list.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.caltadex.common.R
import com.caltadex.common.domain.models.CodeName

class FlightDetailScrollableHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Every assignment rebuilds the children at once. Assigning null leaves the container empty.
     */
    var items: List<CodeName>? = null
        set(value) {
            field = value
            viewPrepare()
            invalidate()
            requestLayout()
        }

    private val horizontalContainer: ViewGroup

    init {
        // Inflating must come first, or findViewById cannot find the container.
        LinearLayout.inflate(context, R.layout.flight_detail_scrollable_header_view, this)
        horizontalContainer = findViewById(R.id.horizontalContainer)
    }

    private fun viewPrepare() {
        // This clears the existing children of horizontalContainer and appends one child per item.
        horizontalContainer.removeAllViews()
        items?.forEachIndexed { index, item ->
            val airport = FlightDetailHeaderViewItem(context)
            // The arrow is shown only from the second entry on. For three airports the flags are
            // false, true, true.
            airport.item = FlightDetailHeaderViewItemViewDTO(airport = item, showArrow = (index != 0))
            horizontalContainer.addView(airport)
        }
    }
}
