/*
 * Lists passengers in the platform's two-line list row, with the full name on top and the subtitle
 * below in tertiary text color, and reports a tapped passenger through onClick. Each row's two
 * text views are looked up once when its holder is created. onBindViewHolder then fills them from
 * items by position. items is read at bind time and onClick at tap time, so new values reach rows
 * bound or tapped afterwards.
 */
package com.pellatia.flight.ui.reservation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger

class PassengerAdapter(
    var items: List<Passenger>,
    var onClick: ((Passenger) -> Unit)?
) : RecyclerView.Adapter<PassengerAdapter.ItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(
            android.R.layout.simple_list_item_2,
            parent,
            false
        ))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = items[position]
        holder.titleTextView.text = item.fullName
        holder.subtitleTextView.text = item.subtitle
        // The stock platform layout has no custom color, so the subtitle color is set on each
        // bind.
        holder.subtitleTextView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.textColorTertiary))

        // Each bind replaces the listener, so a recycled row reports the passenger it now shows,
        // and a null onClick makes taps do nothing.
        holder.itemView.setOnClickListener {
            onClick?.invoke(item)
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * text1 and text2 are the two TextViews inside simple_list_item_2.
         */
        val titleTextView = view.findViewById<TextView>(android.R.id.text1)
        val subtitleTextView = view.findViewById<TextView>(android.R.id.text2)
    }
}
