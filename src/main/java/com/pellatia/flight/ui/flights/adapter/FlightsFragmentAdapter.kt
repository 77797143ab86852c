/*
 * Adapts one list of FlightsFragmentView items to four kinds of row: the search form, the deals
 * header, calendar deals and loading placeholders. Each item's type value becomes the view type.
 * That value is mapped back to a row layout when a holder is created, and the holder's class then
 * decides how the item is bound. The form callbacks are only stored by the setters and copied onto
 * the form view while binding. DIFF_CALLBACK decides which rows a submitted list moves, inserts or
 * rebinds.
 */
package com.pellatia.flight.ui.flights.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.enums.FlightClass
import com.pellatia.flight.data.domain.models.enums.SearchFlightSwitch
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType
import com.pellatia.flight.data.domain.models.enums.SearchType
import com.pellatia.flight.ui.custom.BestOfferView
import com.pellatia.flight.ui.custom.flight.FlightSearchFormView
import com.pellatia.flight.ui.flights.views.CalendarDealViewDTO
import com.pellatia.flight.ui.flights.views.CalendarsHeader
import com.pellatia.flight.ui.flights.views.FlightFragmentViewType
import com.pellatia.flight.ui.flights.views.FlightsFragmentView
import io.supercharge.shimmerlayout.ShimmerLayout

/**
 * The list of the flights tab: the search form, the header of the deals with the filter button,
 * the calendar deals, and placeholders while they load. The form's callbacks are handed to the
 * form view every time it is bound.
 */
class FlightsFragmentAdapter(
    private val onCalendarClickListener: (CalendarDealViewDTO) -> Unit,
    private val onFilterPressed: () -> Unit
) : ListAdapter<FlightsFragmentView, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    /**
     * These seven callbacks start null and are copied onto the form view, null or not, each time
     * the form row is bound. A setter called while the form is already on screen takes effect only
     * when that row is bound again.
     */
    private var onFormFieldClicked: ((SearchFormViewType, View, FlightObject?) -> Unit)? = null
    private var onFormSwitch: ((SearchFlightSwitch) -> Unit)? = null
    private var onSearchType: ((SearchType) -> Unit)? = null
    private var onFlightClass: ((FlightClass) -> Unit)? = null
    private var onExtendRange: ((Boolean) -> Unit)? = null
    private var onPassenger: ((Int?) -> Unit)? = null
    private var onFormSubmit: ((Boolean) -> Unit)? = null

    /**
     * Like the other setters, this replaces any earlier listener and does not rebind the form row.
     */
    fun setOnFormFieldClicked(listener: (SearchFormViewType, View, FlightObject?) -> Unit) {
        onFormFieldClicked = listener
    }

    fun setOnFormSwitch(listener: (SearchFlightSwitch) -> Unit) {
        onFormSwitch = listener
    }

    fun setOnSearchType(listener: (SearchType) -> Unit) {
        onSearchType = listener
    }

    fun setOnFlightClass(listener: (FlightClass) -> Unit) {
        onFlightClass = listener
    }

    fun setOnExtendRange(listener: (Boolean) -> Unit) {
        onExtendRange = listener
    }

    fun setOnPassenger(listener: (Int?) -> Unit) {
        onPassenger = listener
    }

    fun setOnFormSubmit(listener: (Boolean) -> Unit) {
        onFormSubmit = listener
    }

    /**
     * This Int is the only link to onCreateViewHolder, so every type value must be one that
     * FlightFragmentViewType.fromValue maps back.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).type.value

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The when must stay exhaustive, so a new view type needs its own layout and holder here.
        // Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
        return when (FlightFragmentViewType.fromValue(viewType)) {
            FlightFragmentViewType.Form ->
                FormViewHolder(inflater.inflate(R.layout.row_flights_form, parent, false))
            FlightFragmentViewType.Header ->
                HeaderViewHolder(inflater.inflate(R.layout.row_calendars_header, parent, false))
            FlightFragmentViewType.Calendar ->
                CalendarViewHolder(inflater.inflate(R.layout.row_calendar_deal, parent, false))
            FlightFragmentViewType.Shimmer ->
                ShimmerViewHolder(inflater.inflate(R.layout.row_calendar_shimmer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below rely on the holder having been created for this item's view type: a
        // header holder always gets a CalendarsHeader, and a calendar holder a
        // CalendarDealViewDTO.
        val item = getItem(position)
        when (holder) {
            is FormViewHolder -> holder.formView.apply {
                onClick = onFormFieldClicked
                onSwitch = onFormSwitch
                // Inside apply, the bare name would be the form view's own property, so the
                // adapter's field is reached through the labelled this.
                onSearchType = this@FlightsFragmentAdapter.onSearchType
                onFlightClass = this@FlightsFragmentAdapter.onFlightClass
                onExtendRange = this@FlightsFragmentAdapter.onExtendRange
                onPassenger = this@FlightsFragmentAdapter.onPassenger
                onSubmit = onFormSubmit
            }
            is HeaderViewHolder -> {
                val header = item as CalendarsHeader
                holder.titleTextView.text = header.title
                holder.filterButton.text = header.buttonText
                holder.filterButton.isChecked = header.isFilterActive
                // Set on every bind and replaces the listener from the holder's previous item. The
                // click carries no item.
                holder.filterButton.setOnClickListener { onFilterPressed() }
            }
            is CalendarViewHolder -> {
                val deal = item as CalendarDealViewDTO
                holder.bestOfferView.set(deal)
                // The lambda captures the deal of this bind, so a recycled card reports the deal
                // it shows now.
                holder.bestOfferView.cardView.setOnClickListener { onCalendarClickListener(deal) }
            }
            is ShimmerViewHolder -> holder.shimmerLayout.startShimmerAnimation()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // This pairs with the start in onBindViewHolder, so a pooled placeholder is not left
        // animating.
        if (holder is ShimmerViewHolder) holder.shimmerLayout.stopShimmerAnimation()
        super.onViewRecycled(holder)
    }

    class FormViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        val formView: FlightSearchFormView = view.findViewById(R.id.flightSearchFormView)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        val filterButton: MaterialButton = view.findViewById(R.id.filterButton)
    }

    class CalendarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bestOfferView: BestOfferView = view.findViewById(R.id.bestOfferView)
    }

    class ShimmerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val shimmerLayout: ShimmerLayout = view.findViewById(R.id.shimmerView)
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FlightsFragmentView>() {
            // Example: a header replaced by a new header is the same item, because the types match
            // and the else branch answers true. Two deals with ids 5 and 7 are different items, so
            // DiffUtil reports a removal and an insertion.
            override fun areItemsTheSame(oldItem: FlightsFragmentView, newItem: FlightsFragmentView): Boolean =
                when {
                    oldItem.type != newItem.type -> false
                    oldItem is CalendarDealViewDTO && newItem is CalendarDealViewDTO -> oldItem.id == newItem.id
                    // Form, header and placeholders: one of a kind per position type.
                    else -> true
                }

            // DiffUtil calls this only for pairs that areItemsTheSame accepted, so both items
            // share one type. Form and placeholder rows are equal by type alone, so a new list
            // never rebinds them. A header whose isFilterActive changed is rebound and its button
            // updated.
            override fun areContentsTheSame(oldItem: FlightsFragmentView, newItem: FlightsFragmentView): Boolean =
                when {
                    oldItem is CalendarDealViewDTO && newItem is CalendarDealViewDTO -> oldItem == newItem
                    oldItem is CalendarsHeader && newItem is CalendarsHeader ->
                        oldItem.title == newItem.title && oldItem.buttonText == newItem.buttonText &&
                                oldItem.isFilterActive == newItem.isFilterActive
                    else -> oldItem.type == newItem.type
                }
        }
    }
}
