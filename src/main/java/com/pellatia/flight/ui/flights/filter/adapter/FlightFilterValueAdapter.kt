/*
 * Fills a list of one facet filter's values, where items flagged isHeader become header rows and
 * all others become checkable value rows. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching holder and bind fills it. Value rows show the formatted name, checked
 * state and minimum price, plus a day text only for the two day filters. Only enabled rows report
 * taps through onClick; disabled rows are dimmed and drawn in the regular font. Because holders
 * are reused, every branch in bind sets each property again.
 */
package com.pellatia.flight.ui.flights.filter.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.network.response.flight.FlightResponse
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.ui.base.GenericViewHolder
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.caltadex.common.utils.managers.FontManager
import com.pellatia.flight.R
import unnamed.FilterValueViewType

class FlightFilterValueAdapter(var filter: FlightResponse.Facets.Filter?, var onClick: ((FlightResponse.Facets.Filter.Value) -> Unit)?): GenericAdapter<FlightResponse.Facets.Filter.Value>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than Header or Value is passed to the base adapter.
        return when (FilterValueViewType.fromValue(viewType)) {
            FilterValueViewType.Header -> HeaderViewHolder(R.layout.row_header, parent)
            FilterValueViewType.Value -> ValueViewHolder(R.layout.row_filter_checkmark, parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position].isHeader) FilterValueViewType.Header.value else FilterValueViewType.Value.value
    }

    override fun bind(item: FlightResponse.Facets.Filter.Value, holder: GenericViewHolder, position: Int) {

        when (holder) {
            is HeaderViewHolder -> {
                holder.text1.text = item.name?.getStringResourceByName()
                // The divider separates a header from the rows above it, so a header at position 0
                // gets none, while one at position 3 shows it. A holder without a position (-1)
                // also hides it.
                holder.divider.visibility = if (holder.adapterPosition > 0) View.VISIBLE else View.GONE
            }
            is ValueViewHolder -> {
                with(holder.checkedTextView) {
                    text = item.formatedName(context)
                    isChecked = item.checked
                }

                holder.priceTextView.text = item.minPrice.priceFromSpannable(showDigits = true)

                // Day filters show the day next to the value
                with(holder.detailTextView) {
                    // The filter name decides this for every row, so in a "DAYS_THERE_FLIGHT" list
                    // every value row shows its day.
                    if (filter?.name == "DAYS_THERE_FLIGHT" || filter?.name == "DAYS_BACK_FLIGHT") {
                        text = item.formatedDay()
                        visibility = View.VISIBLE
                    } else {
                        // The text is cleared so that a reused holder does not keep a day from an
                        // earlier row.
                        text = ""
                        visibility = View.GONE
                    }
                }

                // A reused holder may still have a listener from an enabled row, so disabled rows
                // remove it and turn clicking off.
                if (item.enabled) {
                    holder.itemView.setOnClickListener {
                        onClick?.invoke(item)
                    }
                } else {
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                }
                // Enabled rows are drawn at full opacity in semibold, and disabled ones at half
                // opacity in regular.
                holder.itemView.alpha = if (item.enabled) 1F else 0.5F
                holder.checkedTextView.typeface = if (item.enabled) FontManager.instance.latoSemibold else FontManager.instance.latoRegular
            }
        }
    }

    class HeaderViewHolder(layoutId: Int, parent: ViewGroup): GenericViewHolder(parent, layoutId) {
        val text1 = itemView.findViewById<TextView>(android.R.id.text1) as TextView
        val divider = itemView.findViewById<View>(R.id.divider) as View
    }

    class ValueViewHolder(layoutId: Int, parent: ViewGroup): GenericViewHolder(parent, layoutId) {
        val checkedTextView = itemView.findViewById<CheckedTextView>(R.id.checkedTextView) as CheckedTextView
        val priceTextView = itemView.findViewById<TextView>(R.id.priceTextView) as TextView
        val detailTextView = itemView.findViewById<TextView>(R.id.detailTextView) as TextView
    }
}
