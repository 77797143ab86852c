/*
 * Builds one baggage row from a BaggageDescription passed to the constructor. The init block
 * inflates the item layout, finds its views and calls prepareView immediately, so the row is
 * filled as soon as it is created. prepareView sets the image, badge, title and optional subtitle.
 * isLastItem decides whether the bottom divider shows.
 */
package com.pellatia.flight.ui.custom.flight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.flight.BaggageDescription

class FlightBaggageView @JvmOverloads constructor(context: Context, val data: BaggageDescription, val isLastItem: Boolean = false, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var baggageImageView: ImageView
    private lateinit var baggageBadgeImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var divider: View

    init {
        inflate(context, R.layout.bottomsheet_baggage_item, this)
        baggageImageView = findViewById(R.id.baggageImageView)
        baggageBadgeImageView = findViewById(R.id.baggageBadgeImageView)
        titleTextView = findViewById(R.id.titleTextView)
        subtitleTextView = findViewById(R.id.subtitleTextView)
        divider = findViewById(R.id.divider)
        prepareView()
    }

    fun prepareView() {
        baggageImageView.setImageDrawable(data.imageDrawable)
        baggageBadgeImageView.setImageDrawable(data.icon)
        // A null title is shown as empty text.
        titleTextView.text = data.titleText ?: ""
        // A null subtitle is hidden as gone, so it takes no space, rather than shown blank.
        if (data.subtitleText != null)
            subtitleTextView.text = data.subtitleText ?: ""
        else
            subtitleTextView.isGone = true

        // The divider separates rows, so the last row hides it.
        divider.isVisible = !isLastItem

        invalidate()
    }
}
