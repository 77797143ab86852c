/*
 * Lays out extended widget cards either as a single full-width FlightWidgetExtendedView or as a
 * horizontal snapping list. The layout is chosen by the list's size each time widgets is assigned.
 * Both paths send taps through handleClick to onClick with the tapped DTO. initialPosition has to
 * be set before widgets, because it is read only while the list adapter is built.
 */
package com.pellatia.flight.ui.custom.flight.widget.extended

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.caltadex.common.utils.extensions.horizontalDividerLarge
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.adapter.WidgetsExtendedAdapter
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class FlightWidgetsExtendedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val wideView: FlightWidgetExtendedView
    private val widgetsRecyclerView: GravitySnapRecyclerView

    var widgets: List<WidgetViewDTO> = listOf()
        set(value) {
            field = value
            prepareView()
        }

    var adapter: WidgetsExtendedAdapter? = null
    var onClick: ((widget: WidgetViewDTO) -> Unit)? = null

    var initialPosition = 0

    init {
        inflate(context, R.layout.view_flight_widgets_extended, this)
        wideView = findViewById(R.id.widgetWideView)
        widgetsRecyclerView = findViewById(R.id.widgetsRecyclerView)
        prepareView()
    }

    private fun prepareView() {
        // An empty list leaves the previous layout untouched.
        if (widgets.isNotEmpty()) {
            if (widgets.size == 1) {
                widgetsRecyclerView.visibility = View.GONE
                findViewById<FlightWidgetExtendedView>(R.id.widgetWideView).visibility = View.VISIBLE

                wideView.widget = widgets[0]

                // This replaces the listener the single card set in its own prepareView. Both
                // listeners end up calling onClick with the same DTO.
                wideView.button.setOnClickListener {
                    handleClick(widgets[0])
                }
            } else {
                findViewById<FlightWidgetExtendedView>(R.id.widgetWideView).visibility = View.GONE
                widgetsRecyclerView.visibility = View.VISIBLE

                prepareWidgetsRecycler(widgets)
            }
        }
        invalidate()
    }

    private fun handleClick(widget: WidgetViewDTO) {
        onClick?.invoke(widget)
    }

    private fun prepareWidgetsRecycler(widgets: List<WidgetViewDTO>) {
        adapter = WidgetsExtendedAdapter(context, widgets) {
            handleClick(it)
        }

        widgetsRecyclerView.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        widgetsRecyclerView.adapter = adapter
        widgetsRecyclerView.horizontalDividerLarge()

        // Position 0 is already the start, so no scroll is needed. Any other position is posted so
        // the scroll runs after the adapter and layout manager are attached. For example,
        // initialPosition 3 with five widgets brings the fourth card into view.
        if (initialPosition != 0) {
            widgetsRecyclerView.post { widgetsRecyclerView.scrollToPosition(initialPosition) }
        }
    }
}
