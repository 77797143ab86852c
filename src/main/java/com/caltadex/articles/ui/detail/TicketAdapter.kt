/*
 * Binds Calendar entries to TicketView rows. For each entry it picks an image URL and forwards
 * taps on the row to onItemClicked with that entry. The click callback is private and fixed at
 * construction, while items can be swapped without this class notifying the adapter.
 */
package com.caltadex.articles.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.ui.custom.TicketView

class TicketAdapter(
    var items: List<Calendar>,
    private var onItemClicked: ((Calendar) -> Unit)?
) : RecyclerView.Adapter<TicketAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_ticket_item, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            // Prefer the destination city image, falling back to the item's own image
            val url = item.toCityCode?.run {
                // When toCityCode is null the run block is skipped and the elvis falls back to
                // getImageUrl. Otherwise the code is passed as both arguments of cityImage.
                BaseApiService.cityImage(this, this)
            } ?: item.getImageUrl()
            holder.ticketView.set(item, url)

            // The listener is reassigned on every bind, so a recycled TicketView reports the entry
            // now at this position. A null onItemClicked makes taps do nothing.
            holder.ticketView.listener = {
                onItemClicked?.invoke(item)
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ticketView: TicketView = itemView.findViewById(R.id.ticketView)
    }


}
