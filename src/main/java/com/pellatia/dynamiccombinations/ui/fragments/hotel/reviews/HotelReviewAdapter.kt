/*
 * Shows a fixed list of reviews in a RecyclerView. Each row is inflated from review_list_item, and
 * its HotelReviewView is filled from the DTO at that position.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel.reviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.custom.HotelReviewView
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelReviewDTO

class HotelReviewAdapter(private var reviews: List<HotelReviewDTO>) : RecyclerView.Adapter<HotelReviewAdapter.HotelReviewsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotelReviewsViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.review_list_item, parent, false)
        return HotelReviewsViewHolder(itemView)
    }

    override fun getItemCount(): Int = reviews.size

    override fun onBindViewHolder(holder: HotelReviewsViewHolder, position: Int) {
        val hotelReviewDTO = reviews[position]
        // This is set on every bind because holders are recycled, so a row never keeps a setting
        // from an earlier position.
        holder.hotelReviewView.expandable = false
        holder.hotelReviewView.setReview(hotelReviewDTO)
    }

    inner class HotelReviewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The view is looked up once per holder, and the cast throws if the id is missing or names
         * another view type.
         */
        val hotelReviewView: HotelReviewView = itemView.findViewById<View>(R.id.hotelReviewView) as HotelReviewView
    }
}
