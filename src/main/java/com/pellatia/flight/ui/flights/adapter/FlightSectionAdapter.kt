/*
 * A paged adapter of FlightSection rows. DIFF_CALLBACK matches rows by key and rebinds a row when
 * its section is no longer equal. onBindViewHolder fills in the price, the outbound and return
 * FlightRecapViews and the widget strip. Each interaction is handed to its own listener object,
 * built from the section, this adapter, the position and the holder. The click callbacks are
 * public vars seeded from the constructor, so they can be set or replaced after the adapter is
 * created.
 */
package com.pellatia.flight.ui.flights.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.utils.extensions.formatPricePerPerson
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.flight.FlightSection
import com.pellatia.flight.ui.custom.flight.FlightRecapView
import com.pellatia.flight.ui.custom.flight.widget.FlightWidgetsView
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

/**
 * The paged list of flight search results. Each row shows the price, the selected outbound and
 * return trips (expandable to pick another time) and the widgets attached to the flight.
 */
class FlightSectionAdapter(
    onItemClick: ((FlightSection) -> Unit)? = null,
    onWidgetClick: ((List<WidgetViewDTO>, Int) -> Unit)? = null
) : PagedListAdapter<FlightSection, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * Writable, so a screen can assign or swap the handlers after building the adapter.
     */
    var onClick: ((FlightSection) -> Unit)? = onItemClick
    var onWidgetsClick: ((List<WidgetViewDTO>, Int) -> Unit)? = onWidgetClick

    /**
     * Null for a placeholder or a position outside the loaded list.
     */
    fun itemAt(position: Int): FlightSection? =
        if (position in 0 until itemCount) getItem(position) else null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SectionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_flight_section, parent, false)
        )

    /**
     * onCreateViewHolder only ever creates SectionViewHolder, which is why the cast below holds.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getItem gives null for a placeholder that has not loaded yet. The holder then keeps
        // whatever it showed before.
        val current = getItem(position) ?: return
        val sectionHolder = holder as SectionViewHolder
        val section = current

        // A missing price is shown as zero per person.
        sectionHolder.priceTextView.text = formatPricePerPerson(section.flight.price ?: 0.0)
        // A new listener on every bind captures this bind's position; the next bind replaces it.
        holder.itemView.setOnClickListener(FlightSectionClickListener(current, this, position, holder, section))

        section.thereTripSection?.let {
            sectionHolder.thereRecapView.visibility = View.VISIBLE
            // The second argument tells the outbound recap whether a return leg follows; the
            // return recap always gets false.
            sectionHolder.thereRecapView.fromSubsection(it, section.backTripSection != null)
        } ?: run { sectionHolder.thereRecapView.visibility = View.GONE }
        // The two legs get different listener classes for expanding and for picking a time, with
        // the Alt ones used for the return leg.
        sectionHolder.thereRecapView.onToggleExpand =
            FlightSectionExpandChange(sectionHolder, current, this, position, holder, section)
        sectionHolder.thereRecapView.onTimeClicked =
            FlightSectionSelectIndex(sectionHolder, current, this, position, holder, section)

        section.backTripSection?.let {
            sectionHolder.backRecapView.visibility = View.VISIBLE
            sectionHolder.backRecapView.fromSubsection(it, false)
        } ?: run { sectionHolder.backRecapView.visibility = View.GONE }
        sectionHolder.backRecapView.onToggleExpand =
            FlightSectionExpandChangeAlt(sectionHolder, current, this, position, holder, section)
        sectionHolder.backRecapView.onTimeClicked =
            FlightSectionSelectIndexAlt(sectionHolder, current, this, position, holder, section)

        // The strip takes no space when the flight has no widgets, but the widgets are still
        // assigned either way.
        sectionHolder.widgetsView.visibility = if (section.widgets.isEmpty()) View.GONE else View.VISIBLE
        sectionHolder.widgetsView.widgets = section.widgets
        sectionHolder.widgetsView.onClick = FlightSectionWidgetsClick(current, this, position, holder, section)
    }

    inner class SectionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val priceTextView: TextView = view.findViewById(R.id.priceTextView)
        val thereRecapView: FlightRecapView = view.findViewById(R.id.thereRecapView)
        val backRecapView: FlightRecapView = view.findViewById(R.id.backRecapView)
        val widgetsView: FlightWidgetsView = view.findViewById(R.id.widgetsView)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FlightSection>() {
            // Rows with the same key count as the same result, so a reloaded page moves or updates
            // rows instead of replacing them.
            override fun areItemsTheSame(oldItem: FlightSection, newItem: FlightSection) =
                oldItem.key == newItem.key

            // Any difference that FlightSection equality detects causes the matched row to be
            // rebound.
            override fun areContentsTheSame(oldItem: FlightSection, newItem: FlightSection) =
                oldItem == newItem
        }
    }
}
