/*
 * Lists order summary rows in a vertical container, rebuilding every row whenever data is
 * assigned.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.reservation.SummaryItem

class OrderSummaryDashboardView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var data: List<SummaryItem> = mutableListOf()
        set(value) {
            field = value
            prepareView()
        }

    lateinit var container: LinearLayout

    init {
        inflate(context, R.layout.view_summary_dashboard, this)
        container = findViewById(R.id.dashboardContainer)
    }

    fun prepareView() {
        container.removeAllViews()

        data.forEachIndexed { index, summaryItem ->
            val itemView = OrderSummaryItemView(context)
            // Only rows after the first get a divider, so three items put dividers on the second
            // and third.
            itemView.showDivider = index != 0
            itemView.data = summaryItem
            container.addView(itemView)
        }

        requestLayout()
    }

    fun expandAll() {
        // The safe cast skips any child that is not an OrderSummaryItemView.
        container.children.forEach { subview ->
            (subview as? OrderSummaryItemView)?.expand()
        }
    }
}
