/*
 * Turns a list of Sections into filter rows inflated from row_filter_section, all using
 * SectionViewHolder. For each row, bind counts the section's checked entries and uses that one
 * number for four things: whether the icon is enabled, whether the title is bold or semibold,
 * whether the count line is shown, and the count text itself. A tap hands the bound Sections to
 * onClick. The adapter keeps no selection state of its own.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.network.response.calendar.list.Sections
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.ui.base.GenericViewHolder
import com.caltadex.common.utils.extensions.getDrawableResourceByName
import com.caltadex.common.utils.managers.FontManager
import com.pellatia.flight.R

class CalendarFilterSectionsAdapter(
    var onClick: ((section: Sections) -> Unit)?
) : GenericAdapter<Sections>() {

    class SectionViewHolder(layout: Int, parent: ViewGroup) : GenericViewHolder(parent, layout) {
        val iconImageView: AppCompatImageView = itemView.findViewById(R.id.iconImageView)
        val text1: TextView = itemView.findViewById(R.id.text1)
        val text2: TextView = itemView.findViewById(R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SectionViewHolder(R.layout.row_filter_section, parent)
    }

    override fun bind(item: Sections, holder: GenericViewHolder, position: Int) {
        (holder as? SectionViewHolder)?.apply {
            // check the total selected
            val checkedCount = item.getCheckedCount()
            // A count of zero counts as nothing selected, so every choice below takes the
            // unselected branch.
            val hasChecked = checkedCount > 0

            // icon and title
            iconImageView.setImageDrawable(item.getIconName().getDrawableResourceByName(iconImageView.context))
            // The icon's enabled state follows hasChecked, so the drawable's enabled and disabled
            // states show whether the section has any selection.
            iconImageView.isEnabled = hasChecked
            text1.text = item.getLocalizedName()
            text1.typeface = if (hasChecked) FontManager.instance.latoBold else FontManager.instance.latoSemibold

            // # of items selected
            if (hasChecked) {
                // With 3 checked entries, the text is the flights_selected string, a space, then
                // "3".
                text2.text = holder.itemView.context.getString(R.string.flights_selected) + " " + checkedCount
                text2.visibility = View.VISIBLE
            } else {
                // Clearing the text and hiding the view keeps a recycled holder from showing the
                // previous row's count.
                text2.text = null
                text2.visibility = View.GONE
            }

            // click listener
            holder.itemView.setOnClickListener {
                // onClick is a var that is read when the tap happens, so replacing it later also
                // affects rows already bound; when it is null, taps do nothing.
                onClick?.invoke(item)
            }
        }
    }

}
