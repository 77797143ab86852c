/*
 * Shows filter Values as checkmark rows with a name, a checked state and a formatted minimum
 * price. A tap flips the Value's own checked flag, has the adapter rebind that position, and then
 * hands the Value to onClick. The caller is therefore told about a change that the row already
 * shows.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter.Value
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.ui.base.GenericViewHolder
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.flight.R

class CalendarFilterValuesAdapter(
    var onClick: ((section: Value) -> Unit)?
) : GenericAdapter<Value>() {

    class ValueViewHolder(layout: Int, parent: ViewGroup) : GenericViewHolder(parent, layout) {
        val checkedTextView: CheckedTextView = itemView.findViewById(R.id.checkedTextView)
        val priceTextView: TextView = itemView.findViewById(R.id.priceTextView)
        val detailTextView: TextView = itemView.findViewById(R.id.detailTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ValueViewHolder(R.layout.row_filter_checkmark, parent)
    }

    /**
     * A null checked counts as unchecked, both when it is displayed and in the toggle below, so
     * the first tap on such a Value sets it to true.
     */
    override fun bind(item: Value, holder: GenericViewHolder, position: Int) {
        (holder as? ValueViewHolder)?.apply {
            // name
            checkedTextView.text = item.name
            // selected
            checkedTextView.isChecked = item.checked ?: false
            // min price
            if (item.minPrice != null) {
                // The empty-string branch matters when holders are recycled, because without it a
                // row with no minPrice would keep the last row's price.
                priceTextView.text = item.minPrice?.priceFromSpannable()
            } else {
                priceTextView.text = ""
            }
            // detail, currently not used
            detailTextView.text = ""
            // The detail line is always emptied and hidden, so row_filter_checkmark shows only the
            // name and price.
            detailTextView.visibility = View.GONE
            // click listener
            holder.itemView.setOnClickListener {
                // toggle checked
                item.checked = !(item.checked ?: false)
                // update ui
                this@CalendarFilterValuesAdapter.notifyItemChanged(position)
                // callback to update model
                onClick?.invoke(item)
            }
        }
    }

}
