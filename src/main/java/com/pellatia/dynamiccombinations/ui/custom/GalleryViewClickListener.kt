/*
 * Callback that reports a tapped gallery position together with the tapped ImageView.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.widget.ImageView

interface GalleryViewClickListener {

    fun onImageClicked(position: Int, clickedView: ImageView)
}
