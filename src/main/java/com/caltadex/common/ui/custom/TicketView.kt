/*
 * Shows one flight offer from a Calendar model as a ticket card with route codes and cities, a
 * month range, a price, carriers, tags and an image. The constructor inflates the layout into this
 * view, looks up each child view once and renders an empty card. set stores the model and image
 * URL and reruns viewPrepare, which rewrites the child views from those fields. Null fields,
 * whether before set or inside the model, give empty texts, a hidden booking button and a hidden
 * tag group. Clicks on the card and on its button both go to the listener.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.caltadex.common.R
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import com.caltadex.common.utils.extensions.fillWithTags
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.prefixPriceFromSpannable
import com.caltadex.common.utils.extensions.priceFromSpannable
import java.util.Locale

class TicketView : ConstraintLayout {

    private lateinit var ticketTopContainer: FrameLayout
    private lateinit var ticketTopTitleView: TextView
    private lateinit var ticketTopImageView: ImageView
    private lateinit var ticketCarrierView: CarrierView
    private lateinit var ticketTopPriceTextView: TextView
    private lateinit var ticketFromTitleTextView: TextView
    private lateinit var ticketFromSubtitleTextView: TextView
    private lateinit var ticketCenterTextView: TextView
    private lateinit var ticketToTitleTextView: TextView
    private lateinit var ticketToSubtitleTextView: TextView
    private lateinit var ticketBottomContainer: FrameLayout
    private lateinit var ticketBottomBetweenView: TextView
    private lateinit var button: MaterialButton
    private lateinit var horizontalContainerView: HorizontalScrollView
    private lateinit var tagGroup: ChipGroup

    //Main data
    private var data: Calendar? = null

    //Image url
    private var imageUrl: String? = null

    //Event listener
    var listener: (() -> Unit)? = null

    /**
     * Only the attribute constructor exists, so the view is meant to be inflated from XML. inflate
     * attaches the layout's children to this view and returns it, so the lookups through view
     * search this card.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = inflate(context, R.layout.view_ticket_view, this)

        ticketTopContainer = view.findViewById(R.id.topContainer)
        ticketTopTitleView = view.findViewById(R.id.ticketTopTitleView)
        ticketTopImageView = view.findViewById(R.id.ticketTopImageView)
        ticketCarrierView = view.findViewById(R.id.carrierView)
        ticketTopPriceTextView = view.findViewById(R.id.ticketTopPriceTextView)
        ticketFromTitleTextView = view.findViewById(R.id.ticketFromTitleTextView)
        ticketFromSubtitleTextView = view.findViewById(R.id.ticketFromSubtitleTextView)
        ticketCenterTextView = view.findViewById(R.id.ticketCenterTextView)
        ticketToTitleTextView = view.findViewById(R.id.ticketToTitleTextView)
        ticketToSubtitleTextView = view.findViewById(R.id.ticketToSubtitleTextView)
        ticketBottomContainer = view.findViewById(R.id.bottomContainer)
        ticketBottomBetweenView = view.findViewById(R.id.ticketBottomBetweenView)
        button = view.findViewById(R.id.callToActionButton)
        horizontalContainerView = view.findViewById(R.id.horizontalContainerView)
        tagGroup = view.findViewById(R.id.tagGroup)

        init(attrs)
    }

    private fun init(attrs: AttributeSet) {
        // No attribute is read from this array, which is still recycled in finally.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.TicketView, 0, 0
        )
        try {
            // data is still null at this point, so the card stays empty until set is called.
            viewPrepare()
        } finally {
            typedArray.recycle()
        }
    }

    private fun viewPrepare() {
        ticketTopImageView.loadImageWithDefaultSettings(imageUrl)

        ticketFromTitleTextView.text = data?.fromAirportCode
        ticketFromSubtitleTextView.text = data?.fromCity

        ticketToTitleTextView.text = data?.toAirportCode
        ticketToSubtitleTextView.text = data?.toCity
        // The month text is lowercased with the device's default locale, so the result depends on
        // the language set on the device.
        ticketBottomBetweenView.text = data?.getFromToMonthName()?.lowercase(Locale.getDefault())

        ticketTopTitleView.text = data?.toCity

        // When the model or its airline list is missing, an empty list is passed instead of null.
        ticketCarrierView.add(data?.airlines?.toMutableList() ?: mutableListOf())
        ticketTopPriceTextView.text = data?.minPrice?.let {
            it.priceFromSpannable(data?.currency, showDigits = false)
        }

        button.text = data?.minPrice?.let {
            it.prefixPriceFromSpannable(R.string.common_book_tickets, data?.currency, false)
        }
        // Both handlers read listener at click time, so it can be assigned before or after set.
        // Each viewPrepare call replaces these handlers rather than adding more.
        button.setOnClickListener {
            listener?.invoke()
        }
        setOnClickListener {
            listener?.invoke()
        }
        // The button is visible only when there is a price, which matches its price-based text
        // above.
        button.isVisible = data?.minPrice != null

        ticketTopContainer.apply {
            // Clipping to the background outline keeps children such as the image inside the
            // container's background shape.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }

        ticketBottomContainer.apply {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }

        if (data?.tags?.isNotEmpty() == true) {
            // Old chips are cleared only on this branch. The else branch merely hides the group,
            // so chips from an earlier set stay inside it.
            tagGroup.removeAllViews()
            tagGroup.isVisible = true
            // The language check picks nameEn or name for each tag, and tags whose chosen name is
            // null are dropped.
            tagGroup.fillWithTags(data?.tags?.mapNotNull {
                if (isDeviceLanguageEnglish()) {
                    it.nameEn
                } else {
                    it.name
                }
            })
            tagGroup.requestLayout()
        } else {
            tagGroup.isVisible = false
        }
        invalidate()
    }

    /**
     * image defaults to null, and that value reaches loadImageWithDefaultSettings unchanged.
     */
    fun set(calendar: Calendar, image: String? = null) {
        this.data = calendar
        this.imageUrl = image

        viewPrepare()
        invalidate()
    }

}
