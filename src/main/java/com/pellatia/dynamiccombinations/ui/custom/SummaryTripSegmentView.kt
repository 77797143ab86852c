/*
 * Shows a trip segment summary. The flight part is handed to a nested
 * SummaryTripSegmentFlightContainer, and an optional hotel card shows the hotel's title, first
 * image and rating. Each item assignment reruns viewPrepare, which hides the hotel card when the
 * segment has no selected hotel.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import coil.load
import com.caltadex.common.utils.extensions.disable
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.TripSegmentViewDTO
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class SummaryTripSegmentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {
    var item: TripSegmentViewDTO? = null
        set(value) {
            field = value
            viewPrepare()
            invalidate()
        }

    init {
        inflate(context, R.layout.summary_trip_segment_view, this)

        viewPrepare()
    }

    private fun viewPrepare() {
        // Passing a null item on leaves the nested view's previous flight text in place.
        findViewById<SummaryTripSegmentFlightContainer>(R.id.tripSegmentView).item = item

        findViewById<FrameLayout>(R.id.hotelView).isVisible = item?.selectedHotel != null
        item?.selectedHotel?.let {
            findViewById<TextView>(R.id.titleView).text = it.title

            val imageView = findViewById<ImageView>(R.id.imageView)
            // A null or empty images list gives Coil a null request, which it answers with the
            // fallback drawable; the same placeholder also covers loading and errors.
            imageView.load(it.images?.firstOrNull()) {
                placeholder(com.caltadex.common.R.drawable.photo_placeholder)
                error(com.caltadex.common.R.drawable.photo_placeholder)
                fallback(com.caltadex.common.R.drawable.photo_placeholder)
                allowHardware(false)
            }

            // The rating is written only when present; when it is absent the bar is hidden but
            // keeps its old value.
            if (it.rating != null) {
                findViewById<MaterialRatingBar>(R.id.hotelRatingBar).rating =
                    it.rating.toFloat()
            }
            findViewById<MaterialRatingBar>(R.id.hotelRatingBar).isGone = it.rating == null
            findViewById<MaterialRatingBar>(R.id.hotelRatingBar).disable()
        }

        requestLayout()
    }
}
