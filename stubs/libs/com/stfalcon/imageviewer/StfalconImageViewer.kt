// Stand-in for the StfalconImageViewer library (com.stfalcon.imageviewer), which no Maven registry
// serves; written from the app's calls (dynamiccombinations/ui/fragments/GalleryFragment,
// FlightDetailFragment, hotel/HotelDetailFragment).
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Full-screen viewer of a list of images: a dialog with a black background and a horizontal pager,
 * one page per image, each filled by the caller's [ImageLoader]. Null entries are skipped. While
 * the viewer is open the transition image (the thumbnail it was opened from) is hidden, and it is
 * shown again when the viewer closes.
 */
class StfalconImageViewer<T> private constructor(
    private val context: Context,
    private val builder: Builder<T>
) {

    fun interface ImageLoader<T> {
        fun loadImage(imageView: ImageView, image: T)
    }

    fun interface OnImageChangeListener {
        fun onImageChange(position: Int)
    }

    private var transitionImageView: ImageView? = builder.transitionView
    private var dialog: Dialog? = null

    /**
     * Opens the viewer on the builder's start position.
     */
    fun show() {
        val images = builder.images
        val pager = ViewPager2(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.BLACK)
            adapter = ImagesAdapter(images, builder.imageLoader)
            setCurrentItem(builder.startPosition.coerceIn(0, maxOf(images.size - 1, 0)), false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    builder.imageChangeListener?.onImageChange(position)
                }
            })
        }
        dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(pager)
            window?.setBackgroundDrawable(ColorDrawable(Color.BLACK))
            if (!builder.hideStatusBar) {
                window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            setOnDismissListener { transitionImageView?.visibility = View.VISIBLE }
            show()
        }
        // The thumbnail is only hidden and shown again in this stub, whereas StfalconImageViewer
        // animates the image opening out of it and closing back into it.
        transitionImageView?.visibility = View.INVISIBLE
    }

    /**
     * Points the close transition at another thumbnail, e.g. the one of the image now shown.
     */
    fun updateTransitionImage(imageView: ImageView?) {
        transitionImageView?.visibility = View.VISIBLE
        transitionImageView = imageView
        if (dialog?.isShowing == true) transitionImageView?.visibility = View.INVISIBLE
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private class ImagesAdapter<T>(
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>
    ) : RecyclerView.Adapter<ImagesAdapter.ImageHolder>() {

        class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        /**
         * The pages here are plain ImageViews with no gestures, unlike StfalconImageViewer, whose
         * images can be pinch-zoomed and swiped away to close the viewer.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder =
            ImageHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            })

        override fun getItemCount(): Int = images.size

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            holder.imageView.setImageDrawable(null)
            imageLoader.loadImage(holder.imageView, images[position])
        }
    }

    class Builder<T>(
        private val context: Context?,
        images: List<T?>?,
        internal val imageLoader: ImageLoader<T>
    ) {
        internal val images: List<T> = images.orEmpty().filterNotNull()
        internal var startPosition = 0
        internal var transitionView: ImageView? = null
        internal var imageChangeListener: OnImageChangeListener? = null
        internal var hideStatusBar = true

        fun withStartPosition(position: Int): Builder<T> = apply { startPosition = position }

        fun withTransitionFrom(imageView: ImageView?): Builder<T> = apply { transitionView = imageView }

        fun withImageChangeListener(listener: OnImageChangeListener): Builder<T> = apply { imageChangeListener = listener }

        fun withHiddenStatusBar(value: Boolean): Builder<T> = apply { hideStatusBar = value }

        fun build(): StfalconImageViewer<T> =
            StfalconImageViewer(requireNotNull(context) { "The viewer needs a context" }, this)

        /**
         * Builds the viewer and opens it.
         */
        fun show(): StfalconImageViewer<T> = build().also { it.show() }
    }
}
