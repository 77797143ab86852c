/*
 * Builds the card's view tree in code: a vertical column holding a cropped image of fixed height
 * over a padded block of title, route, price and a chip group. set() rewrites every part from one
 * RtwCalendar and hides parts that have nothing to show, so one card can be bound again to another
 * deal. Clicks go through a stored lambda.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.caltadex.common.R
import com.caltadex.common.domain.models.calendar.RtwCalendar
import com.caltadex.common.utils.extensions.fillWithTags
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.caltadex.common.utils.extensions.pxi

/**
 * Card of one flight and hotel deal (RtwCalendar): photo, name, route, lowest price and tags. A
 * tap anywhere on the card calls the listener from setOnItemClicked.
 */
class RtwTicketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val titleTextView = TextView(context).apply {
        textSize = 18f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(ContextCompat.getColorStateList(context, R.color.textColorPrimary))
    }

    private val routeTextView = TextView(context).apply {
        textSize = 14f
        setTextColor(ContextCompat.getColorStateList(context, R.color.textColorSecondary))
    }

    private val priceTextView = TextView(context).apply {
        textSize = 16f
        setTextColor(ContextCompat.getColorStateList(context, R.color.textColorPrimary))
    }

    private val tagGroup = ChipGroup(context)

    /**
     * Null until setOnItemClicked is called; until then a tap does nothing.
     */
    private var onItemClicked: (() -> Unit)? = null

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The image row is fixed at 140.pxi tall whatever the photo size, and CENTER_CROP fills
        // it.
        content.addView(imageView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 140.pxi))
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.pxi, 12.pxi, 16.pxi, 12.pxi)
        }
        texts.addView(titleTextView)
        texts.addView(routeTextView)
        texts.addView(priceTextView)
        texts.addView(tagGroup)
        content.addView(texts, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // Read at click time, so the listener may be set after set().
        setOnClickListener { onItemClicked?.invoke() }
    }

    /**
     * Replaces any earlier listener; only one is kept.
     */
    fun setOnItemClicked(listener: () -> Unit) {
        onItemClicked = listener
    }

    /**
     * Binds the deal. The photo is the first one among the preferred airports, then the
     * itineraries; the route lists the itinerary cities in order.
     */
    fun set(calendar: RtwCalendar) {
        // Example: preferred airports [a without a photo, b with photo p1] and itineraries [c with
        // p2] give p1; the result is null when no entry has a non-empty photoUrl.
        val photo = (calendar.preferredAirports.orEmpty() + calendar.itineraries.orEmpty())
            .firstOrNull { !it.photoUrl.isNullOrEmpty() }?.photoUrl
        imageView.loadImageWithDefaultSettings(photo)

        titleTextView.text = calendar.name

        // Each stop gives its city name, else its airport name, else nothing; stops with city
        // names Paris and Lima and one between them with only an airport name A read Paris – A –
        // Lima.
        val route = calendar.itineraries.orEmpty().mapNotNull { it.cityName ?: it.airportName }
        routeTextView.text = route.joinToString(" – ")
        routeTextView.isVisible = route.isNotEmpty()

        // A null price clears the text and hides the row (GONE), so it takes no space.
        priceTextView.text = calendar.price?.priceFromSpannable()
        priceTextView.isVisible = calendar.price != null

        // Old chips go first, so a recycled card shows only this deal's tags.
        tagGroup.removeAllViews()
        // On English devices nameEn is preferred, with name as the fallback; otherwise only name
        // is used, and tags left with no name are dropped.
        val tags = calendar.tags.orEmpty().mapNotNull { if (isDeviceLanguageEnglish()) it.nameEn ?: it.name else it.name }
        tagGroup.fillWithTags(tags)
        tagGroup.isVisible = tags.isNotEmpty()
    }
}
