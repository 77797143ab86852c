/*
 * Shows one comparison page as a list of header rows and checkable item rows. getItemViewType maps
 * isHeader to 0 and everything else to 1, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the title plus either the divider or the check state. selectedId, the
 * page id, decides the check state of items flagged isOnlyForIstota.
 */
package com.pellatia.flight.ui.reservation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.reservation.ComparisonItem

/**
 * Both properties are vars, but nothing here calls notify methods, so after changing them the
 * caller must notify the adapter itself.
 */
class ComparsionPageAdapter(
    var selectedId: String,
    var items: List<ComparisonItem> = mutableListOf()
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when(viewType) {
            0 -> ComparsionHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_header, parent, false))
            else -> ComparsionItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_item_insurance_comparison, parent, false))
        }
    }

    /**
     * 0 is a header and 1 an item; these values must match the branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int =if(!items[position].isHeader) { 1 } else { 0 }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]
        (holder as? ComparsionHeaderViewHolder)?. let {
            it.titleTextView.text = item.title
            // The divider is hidden on the first row, so the list does not start with a line.
            it.divider.visibility = if (position > 0) { View.VISIBLE } else { View.GONE }
        }
        (holder as? ComparsionItemViewHolder)?. let {
            it.titleTextView.text = item.title
            // An item is unchecked only when it is flagged isOnlyForIstota and the page id is not
            // "SAFE_TRIP_PACKAGE"; on that page every item is checked.
            it.titleTextView.isChecked = if(item.isOnlyForIstota && selectedId != "SAFE_TRIP_PACKAGE") { false } else { true }
            // The check-mark drawable is set again on every bind, so recycled views always show
            // it.
            it.titleTextView.checkMarkDrawable = AppCompatResources.getDrawable(holder.itemView.context, R.drawable.list_checked)

        }
    }

    inner class ComparsionItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Both holders look up android.R.id.text1, so both row layouts must use that id, and
         * row_header must also contain R.id.divider.
         */
        val titleTextView = view.findViewById<CheckedTextView>(android.R.id.text1)
    }

    inner class ComparsionHeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val titleTextView = view.findViewById<TextView>(android.R.id.text1)
        val divider = view.findViewById<View>(R.id.divider)
    }
}
