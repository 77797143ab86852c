/*
 * Shows a list of WidgetViewDTO items either as one wide card or as a horizontal snapping list,
 * depending on how many items there are. Assigning widgets re-runs prepareView, which switches
 * visibility between the two children and wires up clicks. Both paths report the tapped position
 * through onClick. onClick is read only at tap time, so it can be set before or after widgets.
 */
package com.pellatia.flight.ui.custom.flight.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.adapter.WidgetsAdapter
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class FlightWidgetsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val wideView: FlightWidgetWideView
    private val widgetsRecyclerView: GravitySnapRecyclerView

    var widgets: List<WidgetViewDTO> = listOf()
        set(value) {
            field = value
            prepareView()
        }

    var adapter: WidgetsAdapter? = null
    var onClick: ((index: Int) -> Unit)? = null

    init {
        inflate(context, R.layout.view_flight_widgets, this)
        wideView = findViewById(R.id.widgetWideView)
        widgetsRecyclerView = findViewById(R.id.widgetsRecyclerView)
        prepareView()
    }

    private fun prepareView() {
        // An empty list changes nothing, so whichever child was shown before stays visible.
        if (widgets.isNotEmpty()) {
            if (widgets.size == 1) {
                widgetsRecyclerView.visibility = View.GONE
                findViewById<FlightWidgetWideView>(R.id.widgetWideView).visibility = View.VISIBLE

                // Assigning widget here redraws the wide card, and its taps always report index 0.
                wideView.widget = widgets[0]
                wideView.cardView.setOnClickListener {
                    onClick?.invoke(0)
                }
            } else {
                findViewById<FlightWidgetWideView>(R.id.widgetWideView).visibility = View.GONE
                widgetsRecyclerView.visibility = View.VISIBLE

                prepareWidgetsRecycler(widgets)
            }
        }
        invalidate()
    }

    private fun prepareWidgetsRecycler(widgets: List<WidgetViewDTO>) {
        // A new adapter is built on every assignment of two or more items, and it passes the index
        // it reports straight to onClick.
        adapter = WidgetsAdapter(context, widgets) {
            onClick?.invoke(it)
        }

        widgetsRecyclerView.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        widgetsRecyclerView.adapter = adapter
        ViewCompat.setNestedScrollingEnabled(widgetsRecyclerView, false)
    }
}
