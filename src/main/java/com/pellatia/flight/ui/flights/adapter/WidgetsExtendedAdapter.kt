/*
 * Displays WidgetViewDTO items as rows, each holding a FlightWidgetExtendedView that receives the
 * whole item and the click callback. Taps therefore report the item itself rather than its index.
 * Inflation and binding follow RecyclerView's usual create-then-bind cycle.
 */
package com.pellatia.flight.ui.flights.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.ui.custom.flight.widget.extended.FlightWidgetExtendedView
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class WidgetsExtendedAdapter(
    val context: Context,
    private var widgets: List<WidgetViewDTO>,
    private val onItemClick: ((item: WidgetViewDTO) -> Unit)?
) : RecyclerView.Adapter<WidgetsExtendedAdapter.WidgetsViewHolder>() {

    inner class WidgetsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each row's layout holds a single widget view, so the holder caches only that one.
         */
        val widgetView: FlightWidgetExtendedView = itemView.findViewById(R.id.widgetView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.widget_list_item_extended, parent, false)

        return WidgetsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return widgets.size
    }

    override fun onBindViewHolder(holder: WidgetsViewHolder, position: Int) {
        // Both properties are reassigned on every bind because a recycled holder still carries the
        // previous item and callback. A null onItemClick is passed through unchanged.
        holder.widgetView.widget = widgets[position]
        holder.widgetView.onClick = onItemClick
    }
}
