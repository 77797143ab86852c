/*
 * Records which entry the user picked on one leg of a flight section and redraws that row so the
 * choice shows.
 */
package com.pellatia.flight.ui.flights.adapter

import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.data.domain.models.flight.FlightSection

class FlightSectionSelectIndex(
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
            // Picking an entry also opens that leg, so invoke(2, true) sets isThereExpanded to
            // true and selectedThereIndex to 2.
            section.isThereExpanded = true
            section.selectedThereIndex = index
        }
        else {
            // The return leg is opened the same way, even if it was collapsed before.
            section.isBackExpanded = true
            section.selectedBackIndex = index
        }
        // The position was fixed at construction, so the refresh targets the row as it was bound.
        adapter.notifyItemChanged(position)
    }

}
