/*
 * A RecyclerView adapter that shows flight filter facets either as section rows (an icon, the name
 * and a selected count) or as plain one-line text rows. getItemViewType reports the constructor's
 * type for every position, so onCreateViewHolder builds one holder kind for the whole list. bind
 * fills that holder by its class and hands clicks to onClick together with the adapter's type.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.network.response.flight.FlightResponse.Facets.Filter
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.ui.base.GenericViewHolder
import com.caltadex.common.utils.extensions.getDrawableResourceByName
import com.caltadex.common.utils.managers.FontManager
import com.pellatia.flight.R

class FlightFilterAdapter(
    val type: FilterViewType,
    var onClick: ((FilterViewType, Filter) -> Unit)?
) : GenericAdapter<Filter>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than Section or Filter falls through to the base adapter's holder.
        return when (FilterViewType.fromValue(viewType)) {
            FilterViewType.Section -> SectionViewHolder(R.layout.row_filter_section, parent)
            FilterViewType.Filter -> FilterViewHolder(android.R.layout.simple_list_item_1, parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Because every position returns the same value, one adapter never mixes section rows and
        // filter rows.
        return type.value
    }

    override fun bind(item: Filter, holder: GenericViewHolder, position: Int) {
        // A holder of any other class is left unbound.
        when (holder) {
            is FilterViewHolder -> {
                holder.text1.text = item.getLocalizedName()
                holder.itemView.setOnClickListener {
                    onClick?.invoke(type, item)
                }
            }

            is SectionViewHolder -> {
                // For example, an allSelectedCount of 3 enables the icon, makes the name bold and
                // shows the flights_selected text followed by " 3"; an allSelectedCount of 0 uses
                // semibold and hides the count.
                val hasSelection = item.allSelectedCount > 0
                holder.iconImageView.apply {
                    setImageDrawable(
                        item.getIconName().getDrawableResourceByName(
                            context
                        )
                    )
                    isEnabled = hasSelection
                }

                holder.text1.apply {
                    text = item.getLocalizedName()
                    typeface = if (hasSelection) {
                        FontManager.instance.latoBold
                    } else {
                        FontManager.instance.latoSemibold
                    }
                }

                holder.text2.apply {
                    if (hasSelection) {
                        text =
                            holder.itemView.context.getString(R.string.flights_selected) + " ${item.allSelectedCount}"
                        visibility = View.VISIBLE
                    } else {
                        // The text is cleared and the view is hidden so that a recycled row does
                        // not keep the previous item's count.
                        text = null
                        visibility = View.GONE
                    }
                }
                holder.itemView.setOnClickListener {
                    onClick?.invoke(type, item)
                }
            }
        }
    }

    class FilterViewHolder(layoutId: Int, parent: ViewGroup) :
        GenericViewHolder(parent, layoutId) {
        /**
         * The id comes from the platform layout android.R.layout.simple_list_item_1, which is
         * passed in by onCreateViewHolder.
         */
        val text1: TextView = itemView.findViewById(android.R.id.text1)
    }

    class SectionViewHolder(layoutId: Int, parent: ViewGroup) :
        GenericViewHolder(parent, layoutId) {
        val iconImageView: AppCompatImageView = itemView.findViewById(R.id.iconImageView)
        val text1: TextView = itemView.findViewById(R.id.text1)
        val text2: TextView = itemView.findViewById(R.id.text2)
    }

}
