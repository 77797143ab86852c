/*
 * Shows a list of hotels in a RecyclerView, one row per HotelDTO, each row inflated from
 * hotel_list_row_item and drawn by a HotelListItem view. On bind, the adapter gives that view its
 * hotel and the adapter's click callback, so clicks are handled inside the row view and reported
 * as a nullable String.
 */
package com.pellatia.dynamiccombinations.ui.custom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.HotelDTO
import com.pellatia.dynamiccombinations.ui.custom.HotelListItem

class HotelsAdapter(
    val context: Context,
    private var hotels: List<HotelDTO>,
    private val onItemClick: ((String?) -> Unit)?
) :
    RecyclerView.Adapter<HotelsAdapter.HotelsViewHolder>() {

    inner class HotelsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated row layout must contain a HotelListItem with id hotelListItem, or this
         * lookup fails when the holder is created.
         */
        val hotelView: HotelListItem = itemView.findViewById(R.id.hotelListItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotelsViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.hotel_list_row_item, parent, false)
        return HotelsViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return hotels.size
    }

    override fun onBindViewHolder(holder: HotelsViewHolder, position: Int) {
        val hotel = hotels[position]
        val vw = holder.hotelView
        vw.setHotel(hotel)
        // Set on every bind because holders are recycled, so each row gets the current callback,
        // or null when none was given.
        vw.onHotelClicked = onItemClick
    }
}
