/*
 * Card view that inflates its own layout and renders one HotelDTO: the title, the first image
 * loaded through Coil, the subtitle, a read-only rating bar and a formatted price. The image uses
 * one placeholder drawable while loading, on error and when there is no image. setHotel stores the
 * hotel, resets the item to the unselected look, then refreshes every child. showAsSelected can be
 * called afterwards to hide the price and widen the info padding. A tap on the card passes the
 * hotel's id to onHotelClicked.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.imageLoader
import coil.request.ImageRequest
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.utils.extensions.disable
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.HotelDTO
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class HotelListItem(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Null until setHotel is called; while it is null, updateViews only requests a relayout.
     */
    private var hotel: HotelDTO? = null
    /**
     * Holds !selected from showAsSelected so that a later updateViews sets the price visibility to
     * match the selection.
     */
    private var showPrice = true

    var onHotelClicked: ((String?) -> Unit)? = null

    init {
        inflate(context, R.layout.hotel_list_item, this)
    }

    private fun updateViews() {
        hotel?.also {
            findViewById<TextView>(R.id.titleView).apply {
                text = it.title
            }
            findViewById<ImageView>(R.id.imageView).apply {
                context.imageLoader.enqueue(
                    ImageRequest.Builder(context).data(it.images?.firstOrNull()).target(this)
                        .placeholder(com.caltadex.common.R.drawable.photo_placeholder)
                        .error(com.caltadex.common.R.drawable.photo_placeholder)
                        .fallback(com.caltadex.common.R.drawable.photo_placeholder).build()
                )
            }
            findViewById<TextView>(R.id.subtitleTextView).apply {
                text = it.subtitle
            }
            // A null rating skips the assignment and leaves the bar's old value, but the bar is
            // hidden just below in that case.
            it.rating?.also {
                findViewById<MaterialRatingBar>(R.id.hotelRatingBar).apply {
                    rating = it.toFloat()
                }
            }
            findViewById<MaterialRatingBar>(R.id.hotelRatingBar).apply {
                visibility = if (it.rating != null) View.VISIBLE else View.GONE
            }
            findViewById<MaterialRatingBar>(R.id.hotelRatingBar).apply {
                disable()
            }
            findViewById<TextView>(R.id.priceTextView).apply {
                text = it.price?.priceFromSpannable()
            }
            findViewById<TextView>(R.id.priceTextView).apply {
                visibility = if (showPrice) View.VISIBLE else View.GONE
            }

            // The lambda reads onHotelClicked at tap time, so a listener assigned after setHotel
            // still receives the id.
            findViewById<MaterialCardView>(R.id.cardView).apply {
                setOnClickListener { _ ->
                    onHotelClicked?.invoke(it.id)
                }
            }
        }
        requestLayout()
        invalidate()
    }

    fun setHotel(hotelDTO: HotelDTO) {
        this.hotel = hotelDTO

        // Resetting before updateViews makes showPrice true, so a reused item does not keep the
        // selected padding or a hidden price.
        showAsSelected(false)

        updateViews()
    }

    fun showAsSelected(selected: Boolean) {
        showPrice = !selected

        findViewById<TextView>(R.id.priceTextView).apply {
            visibility = if (!selected) View.VISIBLE else View.GONE
        }

        // Selected gives 16 dp on the sides and bottom, unselected gives 8 dp; the top padding is
        // 0 in both cases.
        val horizontalPadding = (if (selected) 16.dpToPx else 8.dpToPx).toInt()
        val verticalPadding = (if (selected) 16.dpToPx else 8.dpToPx).toInt()

        findViewById<LinearLayout>(R.id.infoContainer).apply {
            setPadding(horizontalPadding, 0, horizontalPadding, verticalPadding)
        }
    }
}
