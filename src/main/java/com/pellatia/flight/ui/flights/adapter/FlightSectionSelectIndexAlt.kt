/*
 * Saves a picked entry index for the outbound or return leg of a flight section and re-renders the
 * row.
 */
package com.pellatia.flight.ui.flights.adapter

import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.data.domain.models.flight.FlightSection

class FlightSectionSelectIndexAlt(
    private val sectionHolder: FlightSectionAdapter.SectionViewHolder,
    private val current: FlightSection,
    private val adapter: FlightSectionAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder,
    private val section: FlightSection
) : (Int, Boolean) -> Unit{
    // isThere selects the outbound leg, otherwise the return leg
    override fun invoke(index: Int, isThere: Boolean) {
        if (isThere) {
            // Setting the index alone would not show it on a collapsed leg, so the leg is opened
            // too.
            section.isThereExpanded = true
            section.selectedThereIndex = index
        }
        else {
            section.isBackExpanded = true
            // For example, invoke(0, false) opens the return leg and sets selectedBackIndex to 0.
            section.selectedBackIndex = index
        }
        // This position comes from the constructor, so the row redrawn is the one bound when this
        // handler was made.
        adapter.notifyItemChanged(position)
    }

}
