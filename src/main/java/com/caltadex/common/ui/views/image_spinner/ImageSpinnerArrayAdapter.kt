/*
 * Base spinner adapter whose rows show an image loaded by Coil next to a title supplied by the
 * subclass. Both the closed spinner and its drop-down list go through createView, so they look the
 * same. createView reads each item through getItem, which turns a bad position into null rather
 * than throwing.
 */
package com.caltadex.common.ui.views.image_spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.ImageRequest
import com.caltadex.common.R
import timber.log.Timber

abstract class ImageSpinnerArrayAdapter<T: Imagable?>(
    context: Context,
    open val items: List<T>
) : ArrayAdapter<T>(
    context,
    0,
    items
) {
    override fun getView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    override fun getDropDownView(position: Int, recycledView: View?, parent: ViewGroup): View {
        return createView(position, recycledView, parent)
    }

    /**
     * Any exception, including an out-of-range index, is logged and becomes null.
     */
    override fun getItem(position: Int): T? {
        return try {
            (items)[position]
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    private fun createView(position: Int, recycledView: View?, parent: ViewGroup): View {
        val item: T? = getItem(position)
        var view = recycledView
        // A recycled row is reused as is; a new row is inflated from image_spinner only when none
        // is passed in.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.image_spinner, parent, false)
        }
        // For a null item, the row is returned without setting its image or text, so a recycled
        // row keeps its previous contents.
        if (item != null) {
            val itemImage = view!!.findViewById<ImageView>(R.id.itemImage)
            val imageUrl: String? = item.imageUrl
            // The image load is only enqueued, so the picture may appear after the row is
            // returned.
            Coil.imageLoader(itemImage.context).enqueue(
                ImageRequest.Builder(itemImage.context)
                    .data(imageUrl)
                    .target(itemImage)
                    .build()
            )
            val itemText = view.findViewById<TextView>(R.id.itemText)
            itemText.text = getItemTitle(item)
        }
        return view!!
    }

    /**
     * Provides the title for each item.
     * @param item To determine a title.
     * @return String that will be used as a title.
     */
    abstract fun getItemTitle(item: T?): String
}
