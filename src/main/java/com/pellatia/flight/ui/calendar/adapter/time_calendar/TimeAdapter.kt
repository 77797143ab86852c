/*
 * Shows a vertical list of trip sections, each holding its own nested list of time rows driven by
 * TimeNestedAdapter. A section row shows the departure date and day name, the route and the first
 * carrier. It then hands the section's isThere flag, selectedIndex and rows to its nested adapter.
 * A tap in a nested list passes its Boolean and Int unchanged through the section holder to this
 * adapter's onClick.
 */
package com.pellatia.flight.ui.calendar.adapter.time_calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.ui.custom.CarrierView
import com.caltadex.common.utils.extensions.dividerFullWidth
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toDayName
import com.caltadex.common.utils.extensions.toShortFormat
import com.pellatia.flight.R
import com.pellatia.flight.ui.calendar.fragments.CalendarTimeFragment.TimeSection

class TimeAdapter(var items: List<TimeSection>, var onClick: ((Boolean, Int) -> Unit)?) : RecyclerView.Adapter<TimeAdapter.SectionViewHolder>() {
    class SectionViewHolder(view: View, onClick: ((Boolean, Int) -> Unit)?) : RecyclerView.ViewHolder(view) {
        private val adapter: TimeNestedAdapter

        private val dateTextView = view.findViewById<TextView>(R.id.dateTextView)
        private val dayTextView = view.findViewById<TextView>(R.id.dayTextView)
        private val descriptionTextView = view.findViewById<TextView>(R.id.originalPriceTextView)
        private val carrierView = view.findViewById<CarrierView>(R.id.carrierView)
        private val timeRecyclerView = view.findViewById<RecyclerView>(R.id.timeRecyclerView)

        init {
            timeRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            timeRecyclerView.dividerFullWidth(view.context)


            // The nested adapter is created once per holder and reused, and bind only swaps its
            // data.
            adapter = TimeNestedAdapter(arrayListOf()) { isOutBound, it ->
                onClick?.invoke(isOutBound, it)
            }
            timeRecyclerView.adapter = adapter
        }

        fun bind(item: TimeSection) {
            // With no trip or no departure time, date is null and both date texts are cleared.
            var date = item.getTrip()?.departureDateTime?.toDate()

            dateTextView.text = date?.toShortFormat()
            dayTextView.text = if (item.getTrip()?.departureDateTime != null) date?.toDayName() else null
            // When isThere is true the route reads fromCity → toCity. Otherwise it is printed
            // reversed, toCity → fromCity.
            descriptionTextView.text = if (item.isThere) "${item.getFromCity()} → ${item.getToCity()}" else "${item.getToCity()} → ${item.getFromCity()}"

            // Only the first carrier code is shown. No icon is shown when the trip or its codes
            // are missing.
            carrierView.add(item.getTrip()?.carrierCodes?.take(1).orEmpty())

            // All three fields are set before notifyDataSetChanged, so the nested list redraws
            // once with the new section's state.
            adapter.run {
                isThere = item.isThere
                selectedIndex = item.selectedIndex
                items = item.items
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        return SectionViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_calendar_time_section, parent, false),
        ) { isOutBound, it ->
            onClick?.invoke(isOutBound, it)
        }
    }

    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * items is a var, and assigning a new list does not notify the RecyclerView by itself.
     */
    override fun getItemCount(): Int = items.size
}
