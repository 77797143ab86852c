/*
 * Renders one HotelServiceDTO as an icon and a label. setService stores the service and then
 * refreshes the children. The icon is loaded through Coil using the drawable resource id as its
 * data, and the label is resolved from the string resource id.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.imageLoader
import coil.request.ImageRequest
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelServiceDTO

class HotelServiceView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var service: HotelServiceDTO? = null

    init {
        inflate(context, R.layout.hotel_service_view, this)
    }

    private fun updateViews() {
        service?.also {
            // A null drawable or title resource skips that update, so the view keeps whatever the
            // layout or an earlier service put there.
            it.drawableRes?.also {
                findViewById<ImageView>(R.id.serviceImageView).apply {
                    context.imageLoader.enqueue(
                        ImageRequest.Builder(context).data(it).target(this).build()
                    )
                }
            }
            it.titleRes?.also {
                findViewById<TextView>(R.id.serviceTextView).apply {
                    setText(context.getString(it))
                }
            }
        }
        requestLayout()
        invalidate()
    }

    fun setService(service: HotelServiceDTO) {
        this.service = service

        updateViews()
    }
}
