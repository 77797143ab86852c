/*
 * Passes a tap on one of a section's widgets to the adapter's onWidgetsClick handler.
 */
package com.pellatia.flight.ui.flights.adapter

import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.data.domain.models.flight.FlightSection

class FlightSectionWidgetsClick(
    private val current: FlightSection,
    private val adapter: FlightSectionAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder,
    private val section: FlightSection
) : (Int) -> Unit{
    override fun invoke(index: Int) {
        // The whole widgets list goes out together with the tapped index, and nothing happens
        // while the handler is null.
        adapter.onWidgetsClick?.invoke(section.widgets, index)
    }
}
