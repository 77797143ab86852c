/*
 * Binds a list of itinerary trips to rows showing departure and arrival times, duration, stop
 * count, price and a selection radio button. Each row is filled in onBindViewHolder from the trip
 * at that position, and a row tap reports the isThere flag and the row's position through onClick.
 * The adapter never changes selectedIndex itself, so the caller must update it and re-notify for
 * the check mark to move.
 */
package com.pellatia.flight.ui.calendar.adapter.time_calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.utils.extensions.priceExactSpannable
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toTimeShortFormat
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.itinerary.ItineraryTrip
import com.pellatia.flight.ui.custom.TransferView
import timber.log.Timber

/**
 * The properties are plain vars, so assigning new items or a new selectedIndex redraws nothing
 * until the caller notifies the adapter.
 */
class TimeNestedAdapter(
    var items: List<ItineraryTrip>,
    var isThere: Boolean = true,
    var selectedIndex: Int = 0,
    var onClick: ((there:Boolean, index:Int) -> Unit)?
) : RecyclerView.Adapter<TimeNestedAdapter.TimeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_calendar_time_time, parent, false)
        return TimeViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TimeViewHolder, position: Int) {
        val item = items[position]

        holder.departureTimeTextView.text = item.departureDateTime.toDate().toTimeShortFormat()
        holder.arrivalTimeTextView.text = item.arrivalDateTime.toDate().toTimeShortFormat()
        holder.durationTextView.text = item.durationText
        holder.transferView.transferCount = item.changeCodes.size
        // With no change codes a dedicated zero-stops string is used; otherwise the count is
        // passed twice, once to pick the plural form and once as the format argument, so 2 change
        // codes give the plural form for 2 with 2 inserted.
        holder.stopsTextView.text = if ( item.changeCodes.isEmpty()) holder.itemView.context.getString(R.string.common_stops_zero) else holder.itemView.context.resources.getQuantityString(R.plurals.flight_stops, item.changeCodes.size, item.changeCodes.size)

        holder.priceTextView.text = item.price.priceExactSpannable(showDigits = false, bold = true)

        // This is set on every bind, so a recycled holder loses any check left from an earlier
        // row.
        holder.radioButton.isChecked = (position == selectedIndex)
        Timber.i("radioButton.isChecked $position $selectedIndex -> ${position == selectedIndex}")
        // The position captured at bind time is the value reported to onClick.
        holder.itemView.setOnClickListener {
            onClick?.invoke(isThere, position)
        }
    }

    /**
     * Views are looked up once per holder, so binding does no view-tree searches.
     */
    inner class TimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val departureTimeTextView: TextView = view.findViewById(R.id.departureTimeTextView)
        val arrivalTimeTextView: TextView = view.findViewById(R.id.arrivalTimeTextView)
        val durationTextView: TextView = view.findViewById(R.id.durationTextView)
        val transferView: TransferView = view.findViewById(R.id.transferView)
        val stopsTextView: TextView = view.findViewById(R.id.stopsTextView)
        val priceTextView: TextView = view.findViewById(R.id.priceTextView)
        val radioButton: RadioButton = view.findViewById(R.id.radioButton)

    }
}
