/*
 * Binds each PaxType into a row_calendar_passenger row. The counts and ages shown come only from
 * the items; the plus and minus buttons just report the type and the direction through onClick.
 * setItems swaps the list without notifying the adapter, so rows refresh only when a notify call
 * follows. With checkAge on, youngster and child rows with a count above zero show a nested list
 * of their persons through PassengerNestedAdapter.
 */
package com.pellatia.flight.ui.calendar.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.PaxType
import com.pellatia.flight.R

/**
 * One row per passenger type with its count and minus/plus buttons. onClick gets the row's type
 * and true for plus, false for minus; the adapter changes no counts itself. With checkAge, the
 * youngsters and children already added are listed under their row with their ages.
 */
class PassengerAdapter(
    private var items: List<PaxType>,
    private val checkAge: Boolean = true,
    private val onClick: (PaxType, Boolean) -> Unit
) : RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {

    fun setItems(items: List<PaxType>) {
        this.items = items
    }

    inner class PassengerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleTextView: TextView = view.findViewById(R.id.passengerTitleTextView)
        private val ageTextView: TextView = view.findViewById(R.id.passengerAgeTextView)
        private val countTextView: TextView = view.findViewById(R.id.passengerCountTextView)
        private val removeButton: ImageButton = view.findViewById(R.id.passengerRemoveButton)
        private val addButton: ImageButton = view.findViewById(R.id.passengerAddButton)
        private val travelersRecyclerView: RecyclerView = view.findViewById(R.id.passengerTravelersRecyclerView)

        init {
            // Set once per holder, because only the nested adapter changes between binds.
            travelersRecyclerView.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        }

        fun bind(item: PaxType) {
            val context = itemView.context
            titleTextView.text = context.getString(item.type.title)
            // Adults have no upper age bound.
            ageTextView.text = if (item.fixedShowTo == Int.MAX_VALUE)
                context.getString(R.string.calendar_passenger_age_from, item.showFrom)
            else
                context.getString(R.string.calendar_passenger_age_range, item.showFrom, item.showTo)
            countTextView.text = item.count.toString()
            // Minus is disabled at zero, so this row never asks for a negative count. Plus is
            // never disabled here, so any maximum is left to the onClick handler.
            removeButton.isEnabled = item.count > 0
            // The listeners capture this bind's item. Rebinding replaces them, so a recycled row
            // never reports an earlier type.
            removeButton.setOnClickListener { onClick(item, false) }
            addButton.setOnClickListener { onClick(item, true) }

            // Only youngsters and children are added with an age.
            val showTravelers = checkAge && item.count > 0 &&
                    (item.type == PassengerType.Youngster || item.type == PassengerType.Child)
            travelersRecyclerView.visibility = if (showTravelers) View.VISIBLE else View.GONE
            // Setting the adapter to null for other rows stops a recycled holder from keeping the
            // persons of a previous row.
            travelersRecyclerView.adapter = if (showTravelers) PassengerNestedAdapter(item.type, item.persons) else null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassengerViewHolder {
        return PassengerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_calendar_passenger, parent, false)
        )
    }

    override fun onBindViewHolder(holder: PassengerViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
