/*
 * Records that one leg of a flight section was expanded or collapsed, then asks the adapter to
 * redraw that row.
 */
package com.pellatia.flight.ui.flights.adapter

import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.data.domain.models.flight.FlightSection

class FlightSectionExpandChange(
    private val sectionHolder: FlightSectionAdapter.SectionViewHolder,
    private val current: FlightSection,
    private val adapter: FlightSectionAdapter,
    private val position: Int,
    private val holder: RecyclerView.ViewHolder,
    private val section: FlightSection
) : (Boolean, Boolean) -> Unit{
    override fun invoke(expanded: Boolean, isThere: Boolean) {
        // isThere picks which flag gets written, and the other leg's flag keeps its value.
        if (isThere)
            section.isThereExpanded = expanded
        else
            section.isBackExpanded = expanded
        // RecyclerView rebinds this row from the section, so the flag has to be set before this
        // call.
        adapter.notifyItemChanged(position)
    }

}
