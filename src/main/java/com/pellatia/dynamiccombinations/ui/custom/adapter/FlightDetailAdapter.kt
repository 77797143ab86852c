/*
 * Feeds a RecyclerView where every row inflates the same layout and shows its FlightDetailViewDTO
 * through a FlightDetailFlightView. Callers replace the whole list through items, which redraws
 * every row. Each bind also hands the row the two hotel callbacks from the constructor, so every
 * row reports to the same pair of handlers.
 */
package com.pellatia.dynamiccombinations.ui.custom.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.FlightDetailViewDTO
import com.pellatia.dynamiccombinations.ui.custom.FlightDetailFlightView

class FlightDetailAdapter(private val onHotelClicked: (String?) -> Unit,
                          private val onHotelRemoved: (String?) -> Unit) : RecyclerView.Adapter<FlightDetailAdapter.FlightResultViewHolder>() {

    /**
     * The setter runs only when a new list is assigned, and then notifyDataSetChanged rebinds
     * every visible row with no item animations.
     */
    var items: List<FlightDetailViewDTO> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightResultViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.flight_detail_flight_item, parent, false)
        return FlightResultViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FlightResultViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    inner class FlightResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val flightDetailItemView : FlightDetailFlightView = itemView.findViewById(R.id.flightDetailFlightView)

        /**
         * The callbacks are set again on each bind because holders are recycled between rows.
         */
        fun bind(viewDTO: FlightDetailViewDTO, position: Int) {

            flightDetailItemView.item = viewDTO
            flightDetailItemView.onHotelClicked = onHotelClicked
            flightDetailItemView.onHotelRemoved = onHotelRemoved
        }


    }
}
