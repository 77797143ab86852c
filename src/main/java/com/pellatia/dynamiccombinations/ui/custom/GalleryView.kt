/*
 * A horizontal RecyclerView that creates its own layout manager and adapter in init, so callers
 * only assign images and listener. Setting images keeps the non-null photos in photos, which the
 * adapter reads for its count and bindings. The setter then refreshes the whole list and hides the
 * view when no photo is left. The positions given to the listener and taken by
 * getImageForTransition are indexes into that filtered list, not into images.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.fragments.GalleryFragmentDataModel

/**
 * Horizontal strip of the deal's photo thumbnails. A tap reports the photo's position and the
 * tapped thumbnail to [listener]; [getImageForTransition] gives the thumbnail shown for a
 * position, or null when it is scrolled out of view. Null photos are not shown.
 */
class GalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var listener: GalleryViewClickListener? = null

    var images: List<GalleryFragmentDataModel.PhotoContainer?>? = null
        set(value) {
            field = value
            // Example: [a, null, b] gives photos [a, b], so b is at position 1 rather than 2.
            photos = value.orEmpty().filterNotNull()
            adapter?.notifyDataSetChanged()
            // GONE frees the strip's space on the screen when no photos remain.
            visibility = if (photos.isEmpty()) GONE else VISIBLE
        }

    private var photos: List<GalleryFragmentDataModel.PhotoContainer> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = ThumbnailAdapter()
    }

    /**
     * This returns null whenever no laid-out holder exists for the position, as well as when the
     * holder is not a thumbnail holder.
     */
    fun getImageForTransition(position: Int): ImageView? =
        (findViewHolderForAdapterPosition(position) as? ThumbnailAdapter.Holder)?.imageView

    private inner class ThumbnailAdapter : Adapter<ThumbnailAdapter.Holder>() {
        inner class Holder(val imageView: ImageView) : ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            /**
             * Each thumbnail is a square whose side comes from a dimension resource, with a fixed
             * gap after it.
             */
            val size = resources.getDimensionPixelSize(R.dimen.dcprod_gallery_thumbnail_size)
            val margin = resources.getDimensionPixelSize(R.dimen.dcprod_gallery_thumbnail_margin)
            return Holder(ImageView(parent.context).apply {
                // LayoutParams here resolves to RecyclerView.LayoutParams because the code runs
                // inside a RecyclerView subclass.
                layoutParams = LayoutParams(size, size).apply { marginEnd = margin }
                scaleType = ImageView.ScaleType.CENTER_CROP
            })
        }

        override fun getItemCount(): Int = photos.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.imageView.loadImageWithDefaultSettings(photos[position].thumbnailUrl)
            holder.imageView.setOnClickListener {
                // bindingAdapterPosition is read at tap time instead of capturing position, so it
                // stays correct after items shift. It is NO_POSITION while the holder has no bound
                // position.
                listener?.onImageClicked(holder.bindingAdapterPosition, holder.imageView)
            }
        }
    }
}
