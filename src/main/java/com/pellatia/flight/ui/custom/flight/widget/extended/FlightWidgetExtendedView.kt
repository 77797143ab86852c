/*
 * Renders one WidgetViewDTO as a fuller card with an image, title, subtitle, formatted price,
 * optional tag chips and an action button. Setting widget re-runs prepareView, which fills every
 * child from the DTO and points the button at onClick with that DTO. The button is public, so a
 * container can replace that listener after assigning widget. A tap goes to whichever listener was
 * set last.
 */
package com.pellatia.flight.ui.custom.flight.widget.extended

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.fillWithTags
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.views.WidgetViewDTO

class FlightWidgetExtendedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var widget: WidgetViewDTO? = null
        set(value) {
            field = value
            prepareView()
        }

    var onClick: ((widget: WidgetViewDTO) -> Unit)? = null

    private val titleTextView: TextView
    private val imageView: ImageView
    private val cardView: MaterialCardView
    private val subtitleTextView: TextView
    var button: MaterialButton
    private val priceTextView: TextView
    private val horizontalContainerView: HorizontalScrollView
    private val tagGroup: ChipGroup

    init {
        inflate(context, R.layout.view_flight_widget_extended, this)
        titleTextView = findViewById(R.id.titleTextView)
        imageView = findViewById(R.id.imageView)
        cardView = findViewById(R.id.cardView)
        subtitleTextView = findViewById(R.id.subtitleTextView)
        button = findViewById(R.id.button)
        priceTextView = findViewById(R.id.priceTextView)
        horizontalContainerView = findViewById(R.id.horizontalContainerView)
        tagGroup = findViewById(R.id.tagGroup)

        prepareView()
    }

    private fun prepareView() {
        // The card is made non-clickable on every pass, so only the button responds to taps.
        cardView.isClickable = false

        widget?.let { widget ->
            imageView.loadImageWithDefaultSettings(widget.image)
            titleTextView.text = widget.title
            subtitleTextView.text = widget.subtitle
            // A null price writes an empty string, so the previous widget's price never lingers. A
            // non-null price is formatted with the app's current currency string.
            priceTextView.text = widget.price?.priceFromSpannable(AppSettingsManager.getCurrencyString(), false)
                ?: ""

            // onClick is read when the button is tapped, so changing onClick later still applies
            // to this widget.
            button.setOnClickListener { onClick?.invoke(widget) }

            // Any action other than Link or Filter falls back to the same common_more label that
            // Link uses.
            button.text = when (widget.action) {
                WidgetViewDTO.Action.Link -> context.getString(R.string.common_more)
                WidgetViewDTO.Action.Filter -> context.getString(R.string.flight_filter)
                else -> context.getString(R.string.common_more)
            }

            // Chips are removed before refilling, so repeated assignments don't pile up tags. With
            // null or empty tags the whole scroll row is hidden, and any old chips stay in it
            // unseen.
            if (widget.tags.isNullOrEmpty().not()) {
                horizontalContainerView.visibility = View.VISIBLE
                tagGroup.removeAllViews()
                tagGroup.fillWithTags(widget.tags!!)
                tagGroup.requestLayout()
            } else {
                horizontalContainerView.visibility = View.GONE
            }
        }

        invalidate()
    }
}
