/*
 * RtwTicketAdapter shows each RtwCalendar entry in an RtwTicketView inflated from
 * row_rtw_ticket_item. Binding passes the entry to the ticket view, then registers a click handler
 * that sends the entry's deal URL to an optional callback.
 */
package com.caltadex.articles.ui.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.articles.R
import com.caltadex.common.domain.models.calendar.RtwCalendar
import com.caltadex.common.ui.custom.RtwTicketView

/**
 * items is a public var that getItemCount and onBindViewHolder read on every call, so assigning a
 * new list changes what they read.
 */
class RtwTicketAdapter(
    var items: List<RtwCalendar>,
    private var onItemClicked: ((String) -> Unit)?
) : RecyclerView.Adapter<RtwTicketAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ticketView: RtwTicketView = itemView.findViewById(R.id.ticketView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_rtw_ticket_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val item = items[position]
        holder.ticketView.set(item)
        holder.ticketView.setOnItemClicked {
            // A null dealUrl becomes an empty string, so the callback always gets a non-null
            // String. When onItemClicked is null, taps do nothing.
            onItemClicked?.invoke(item.dealUrl.orEmpty())
        }
    }
}
