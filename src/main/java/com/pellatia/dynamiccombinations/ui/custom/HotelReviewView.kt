/*
 * Shows one HotelReviewDTO: an optional read-only star rating, the author name, the review text in
 * an ExpandableTextView, and the posting date. setReview stores the review and refreshes the
 * children. The expandable flag is read only during that refresh, so it must be set before
 * setReview to take effect.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltadex.common.utils.extensions.disable
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelReviewDTO
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class HotelReviewView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var review: HotelReviewDTO? = null
    /**
     * Changing this after setReview has no effect until setReview is called again.
     */
    var expandable = true

    init {
        inflate(context, R.layout.hotel_review_view, this)
    }

    private fun updateViews() {
        review?.also {
            // A null rating skips the assignment and leaves the bar's previous value, but the bar
            // is hidden just below in that case.
            it.rating?.also {
                findViewById<MaterialRatingBar>(R.id.reviewRatingBar).apply {
                    rating = it.toFloat()
                }
            }
            findViewById<MaterialRatingBar>(R.id.reviewRatingBar).apply {
                visibility = if (it.rating != null) View.VISIBLE else View.GONE
            }
            findViewById<MaterialRatingBar>(R.id.reviewRatingBar).apply {
                disable()
            }
            findViewById<TextView>(R.id.nameTextView).apply {
                text = it.author
            }
            findViewById<ExpandableTextView>(R.id.reviewTextView).apply {
                // Passes the current expandable flag along with the review text.
                setText(it.text, expandable)
            }
            findViewById<TextView>(R.id.dateTextView).apply {
                text = it.postedDate
            }
        }
        requestLayout()
        invalidate()
    }

    fun setReview(review: HotelReviewDTO) {
        this.review = review

        updateViews()
    }
}
