/*
 * Displays a list of WidgetViewDTO items as cards showing a title and an image, and reports a tap
 * on a card as the item's index. RecyclerView calls onCreateViewHolder to inflate rows, and each
 * holder caches its views. onBindViewHolder then fills a recycled holder from the list entry at
 * the given position.
 */
package com.pellatia.flight.ui.flights.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class WidgetsAdapter(
    val context: Context,
    private var widgets: List<WidgetViewDTO>,
    private val onItemClick: ((index: Int) -> Unit)?
) : RecyclerView.Adapter<WidgetsAdapter.WidgetsViewHolder>() {

    /**
     * Looks up the three child views once per inflated row, so each bind reuses them instead of
     * searching the layout again.
     */
    inner class WidgetsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.titleView)
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val cardView: MaterialCardView = itemView.findViewById(R.id.cardView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetsViewHolder {
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the view, because RecyclerView attaches rows itself.
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.widget_list_item, parent, false)

        return WidgetsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return widgets.size
    }

    override fun onBindViewHolder(holder: WidgetsViewHolder, position: Int) {
        widgets[position].apply {
            holder.titleView.text = title
            holder.imageView.loadImageWithDefaultSettings(image)

            // The listener is set again on every bind because holders are recycled across items.
            // The index passed is the position at bind time. A null onItemClick makes the tap do
            // nothing.
            holder.cardView.setOnClickListener {
                onItemClick?.invoke(position)
            }
        }

    }
}
