/*
 * Shows one row per traveler in a nested list. Each row is labelled by passenger type and its
 * 1-based position, and shows the traveler's age as a plural "years" string. Both type and items
 * are public vars that are read only when a row is bound.
 */
package com.pellatia.flight.ui.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.Traveler
import com.pellatia.flight.R

import timber.log.Timber

/**
 * items backs both getItemCount and onBindViewHolder. The adapter never calls a notify method, so
 * a caller that reassigns type or items must trigger the rebind itself.
 */
class PassengerNestedAdapter(var type: PassengerType, var items: List<Traveler>) :
    RecyclerView.Adapter<PassengerNestedAdapter.PassengerItemViewHolder>() {

    inner class PassengerItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.passengerItemTitleTextView)
        val yearsView: TextView = view.findViewById(R.id.passengerItemYearsTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerItemViewHolder {
        return PassengerItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_calendar_passenger_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: PassengerItemViewHolder, position: Int) {
        val item = items[position]
        // Checking the tree count skips building the interpolated log string when no Timber tree
        // is planted.
        if (Timber.treeCount() > 0) Timber.i(null as Throwable?, "PassengerItemViewHolder item: $item")
        // Only Youngster and Child get a numbered label. For example, the second Child row
        // (position 1) reads the child string followed by " 2". Any other type shows "--".
        holder.titleView.text = when (type) {
            PassengerType.Youngster -> holder.itemView.context.getString(R.string.flights_youngster_one_age) + " ${position + 1}"
            PassengerType.Child -> holder.itemView.context.getString(R.string.flights_child_one_age) + " ${position + 1}"
            else -> "--"
        }
        // item.age is both the plural quantity and the format argument, so an age of 1 selects the
        // singular form.
        holder.yearsView.text = holder.itemView.context.resources.getQuantityString(R.plurals.years, item.age, item.age)
    }
}
