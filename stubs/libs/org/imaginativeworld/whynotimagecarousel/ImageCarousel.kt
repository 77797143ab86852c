// Stand-in for the WhyNotImageCarousel library (org.imaginativeworld.whynotimagecarousel), which no
// Maven registry serves; written from the app's calls (dynamiccombinations/ui/fragments/
// FlightDetailFragment, hotel/HotelDetailFragment).
package org.imaginativeworld.whynotimagecarousel

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest

/**
 * One image of the carousel, loaded from [imageUrl].
 */
class CarouselItem(val imageUrl: String? = null)

interface OnItemClickListener {
    fun onClick(position: Int, carouselItem: CarouselItem)
    fun onLongClick(position: Int, dataObject: CarouselItem)
}

/**
 * A horizontal, page-snapping strip of images loaded from URLs (with Coil), one image per page.
 * Optional auto play moves to the next page every [setAutoPlayDelay] milliseconds and wraps
 * around after the last one. Each item's ImageView carries the id named "img" (as the library's
 * item layout does), so callers can find it for image transitions.
 */
class ImageCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Set both as a property and through setOnItemClickListener by the app: the setter gets another JVM name
    @set:JvmName("assignOnItemClickListener")
    var onItemClickListener: OnItemClickListener? = null

    private val items = mutableListOf<CarouselItem>()
    private var imagePlaceholder: Drawable? = null
    private var autoWidthFixing = false
    private var autoPlay = false
    private var autoPlayDelay = 3_000L
    private val autoPlayHandler = Handler(Looper.getMainLooper())

    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val recyclerView = RecyclerView(context).apply {
        layoutManager = this@ImageCarousel.layoutManager
        adapter = CarouselAdapter()
    }

    private val autoPlayRunnable = object : Runnable {
        override fun run() {
            if (autoPlay && items.size > 1) {
                val current = layoutManager.findFirstCompletelyVisibleItemPosition()
                    .takeIf { it != RecyclerView.NO_POSITION } ?: layoutManager.findFirstVisibleItemPosition()
                recyclerView.smoothScrollToPosition((current + 1).mod(items.size))
            }
            if (autoPlay) autoPlayHandler.postDelayed(this, autoPlayDelay)
        }
    }

    /**
     * Here attrs only goes to FrameLayout, and none of the library's own XML attributes are read
     * (such as app:autoPlay, app:autoPlayDelay or app:imagePlaceholder). In this stub these
     * settings work only through the setters below, unlike the library, which also takes them from
     * the layout.
     */
    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
        restartAutoPlay()
    }

    fun setAutoPlayDelay(delayMillis: Int) {
        autoPlayDelay = delayMillis.toLong()
        restartAutoPlay()
    }

    fun setImagePlaceholder(drawable: Drawable?) {
        imagePlaceholder = drawable
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * With auto width fixing every image takes exactly the carousel's width, so one page shows
     * one image; without it an image keeps its own width.
     */
    fun setAutoWidthFixing(autoWidthFixing: Boolean) {
        this.autoWidthFixing = autoWidthFixing
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Appends the items after those already shown.
     */
    fun addData(data: List<CarouselItem>) {
        val start = items.size
        items.addAll(data)
        recyclerView.adapter?.notifyItemRangeInserted(start, data.size)
    }

    private fun restartAutoPlay() {
        autoPlayHandler.removeCallbacks(autoPlayRunnable)
        if (autoPlay && isAttachedToWindow) autoPlayHandler.postDelayed(autoPlayRunnable, autoPlayDelay)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartAutoPlay()
    }

    override fun onDetachedFromWindow() {
        autoPlayHandler.removeCallbacks(autoPlayRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * Every page here is a bare ImageView. The library can also show a caption, indicator dots,
     * navigation buttons and top and bottom shadows over its images, and this stub draws none of
     * them.
     */
    private inner class CarouselAdapter : RecyclerView.Adapter<CarouselAdapter.Holder>() {
        inner class Holder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val imageView = ImageView(parent.context).apply {
                id = resources.getIdentifier("img", "id", context.packageName)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return Holder(imageView)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.imageView.layoutParams = RecyclerView.LayoutParams(
                if (autoWidthFixing) RecyclerView.LayoutParams.MATCH_PARENT else RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
            val request = ImageRequest.Builder(holder.imageView.context)
                .data(item.imageUrl)
                .target(holder.imageView)
                .placeholder(imagePlaceholder)
                .error(imagePlaceholder)
                .fallback(imagePlaceholder)
                .build()
            Coil.imageLoader(holder.imageView.context).enqueue(request)
            holder.imageView.setOnClickListener {
                onItemClickListener?.onClick(holder.bindingAdapterPosition, items[holder.bindingAdapterPosition])
            }
            holder.imageView.setOnLongClickListener {
                onItemClickListener?.onLongClick(holder.bindingAdapterPosition, items[holder.bindingAdapterPosition])
                true
            }
        }
    }
}
