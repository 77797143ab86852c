/*
 * Binds the months of a Calendar into row_calendar_month rows. setData keeps the calendar for
 * price display and rebuilds the items from extendedAllMonths, padded to maxVisibleItemPosition,
 * so that count must be set before setData. Each bind colours the month by isActive and shows the
 * cheapest price only when it applies. Taps are forwarded to onItemClicked for active months only.
 */
package com.pellatia.flight.ui.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.Month
import com.pellatia.flight.R

/**
 * Month grid of the calendar flow. The calendar's active months can be picked; the months added
 * after them to fill the visible grid are shown greyed and ignore taps.
 */
class MonthAdapter(
    var items: ArrayList<Month> = arrayListOf(),
    var onItemClicked: ((Month) -> Unit)? = null
) : RecyclerView.Adapter<MonthAdapter.MonthViewHolder>() {

    /**
     * How many items fit in the visible grid; setData pads the months up to this count.
     */
    var maxVisibleItemPosition: Int = 0

    /**
     * True when there are more months than fit in the visible grid.
     */
    val canScroll: Boolean
        get() = items.size > maxVisibleItemPosition

    /**
     * Null before the first setData, which leaves every price hidden.
     */
    private var calendar: Calendar? = null

    fun setData(calendar: Calendar) {
        this.calendar = calendar
        // extendedAllMonths pads after the last active month, so it needs at least one.
        items = if (calendar.getAllActiveMonths().isEmpty()) arrayListOf()
        else ArrayList(calendar.extendedAllMonths(maxVisibleItemPosition))
        // The whole list is replaced, so every row is redrawn.
        notifyDataSetChanged()
    }

    inner class MonthViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val monthTextView: TextView = view.findViewById(R.id.monthTextView)
        private val yearTextView: TextView = view.findViewById(R.id.yearTextView)
        private val priceTextView: TextView = view.findViewById(R.id.priceTextView)

        fun bind(item: Month) {
            // Only the first character is changed. Example: "march" becomes "March".
            monthTextView.text = item.monthName.replaceFirstChar { it.uppercase() }
            yearTextView.text = item.year.toString()
            monthTextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (item.isActive) R.color.textColorPrimary else R.color.textColorTertiary
                )
            )
            // Prices only for active months of a calendar that shows prices.
            val showPrice = item.isActive && calendar?.showPrices == true && item.minPrice != null
            // INVISIBLE rather than GONE keeps the row the same height whether or not a price
            // shows.
            priceTextView.visibility = if (showPrice) View.VISIBLE else View.INVISIBLE
            // With no calendar held, the low-cost flag passed to minPriceSpannable defaults to
            // true.
            if (showPrice) priceTextView.text = item.minPriceSpannable(calendar?.isLowCost() ?: true)
            // Disabling greys out the padding months' rows. The listener below checks isActive
            // again before reporting a tap.
            itemView.isEnabled = item.isActive
            itemView.setOnClickListener {
                if (item.isActive) onItemClicked?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthViewHolder {
        return MonthViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_calendar_month, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MonthViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
