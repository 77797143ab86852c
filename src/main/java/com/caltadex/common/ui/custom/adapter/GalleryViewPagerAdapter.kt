/*
 * Shows reservation header sections as image pages, each with a title and subtitle.
 * onCreateViewHolder inflates one page layout, and ImageViewHolder looks up its three child views
 * once so every later bind can reuse them. onBindViewHolder loads the item's image, greys it out
 * when the reservation has expired, and sets the text. update swaps in a new list and redraws
 * every page.
 */
package com.caltadex.common.ui.custom.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.caltadex.common.R
import com.caltadex.common.ui.custom.ReservationHeaderSection
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings

class GalleryViewPagerAdapter(
    var items: List<ReservationHeaderSection>,
) : RecyclerView.Adapter<GalleryViewPagerAdapter.ImageViewHolder>() {

    /**
     * Looks up the child views once per inflated page, so rebinding a recycled page does not
     * search the view tree again.
     */
    class ImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: AppCompatImageView = view.findViewById(R.id.imageView)
        val titleView: TextView = view.findViewById(R.id.titleView)
        val subtitleView: TextView = view.findViewById(R.id.subtitleView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.view_reservation_image, parent, false)
        return ImageViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val item = items[position]
        val imageView = holder.imageView
            .findViewById<ImageView>(R.id.imageView)
        imageView.loadImageWithDefaultSettings(item.image)
        // Expired reservations are shown in greyscale
        imageView.colorFilter =
            if (item.isExpired) {
                val matrix = ColorMatrix()
                // A saturation of 0 removes all colour, which gives the greyscale look.
                matrix.setSaturation(0f)
                ColorMatrixColorFilter(matrix)
            } else {
                // Clearing the filter matters because holders are recycled: a page last bound to
                // an expired item would otherwise stay grey.
                null
            }
        holder.titleView.text = item.title
        holder.subtitleView.text = item.subtitle
    }

    /**
     * Replaces the list reference and rebinds every page, since no per-item change is worked out.
     */
    fun update(list: List<ReservationHeaderSection>) {
        items = list
        this.notifyDataSetChanged()
    }

}
