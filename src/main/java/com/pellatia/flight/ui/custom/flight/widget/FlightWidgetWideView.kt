/*
 * Custom FrameLayout that inflates a wide card and shows one WidgetViewDTO's image and title in
 * it. Assigning widget stores the value and redraws the children through prepareView right away.
 * cardView is left public so a parent can attach its own click handler.
 */
package com.pellatia.flight.ui.custom.flight.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class FlightWidgetWideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var widget: WidgetViewDTO? = null
        set(value) {
            field = value
            prepareView()
        }

    private val titleTextView: TextView
    private val imageView: ImageView
    var cardView: MaterialCardView

    init {
        inflate(context, R.layout.view_flight_widget_wide, this)
        titleTextView = findViewById(R.id.titleTextView)
        imageView = findViewById(R.id.imageView)
        cardView = findViewById(R.id.cardView)

        // This runs while widget is still null, so only the invalidate call has any effect here.
        prepareView()
    }

    private fun prepareView() {
        // A null widget skips filling the views, so any image and title shown before stay on
        // screen.
        widget?.let {
            imageView.loadImageWithDefaultSettings(it.image)
            titleTextView.text = it.title
        }

        invalidate()
    }
}
