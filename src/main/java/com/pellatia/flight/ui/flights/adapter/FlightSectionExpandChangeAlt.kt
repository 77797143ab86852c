/*
 * Stores an expand or collapse of either leg on the flight section and refreshes the row at the
 * stored position.
 */
package com.pellatia.flight.ui.flights.adapter

import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.data.domain.models.flight.FlightSection

class FlightSectionExpandChangeAlt(
    private val sectionHolder: FlightSectionAdapter.SectionViewHolder,
    private val current: FlightSection,
    private val adapter: FlightSectionAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder,
    private val section: FlightSection
) : (Boolean, Boolean) -> Unit{
    override fun invoke(expanded: Boolean, isThere: Boolean) {
        // Only one flag changes per call, for example invoke(false, false) clears isBackExpanded
        // and leaves isThereExpanded alone.
        if (isThere)
            section.isThereExpanded = expanded
        else
            section.isBackExpanded = expanded
        // The rebind reads the new flag, so this notification must come after the assignment.
        adapter.notifyItemChanged(position)
    }

}
