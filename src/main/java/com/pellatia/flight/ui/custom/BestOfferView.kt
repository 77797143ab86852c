/*
 * Shows one calendar deal as a card: destination image, city and country, carriers, minimum price,
 * the outbound, destination and return airports, and optional tags. Construction inflates the
 * layout and binds once through viewPrepare while no deal is set, so every text starts empty, the
 * image shows the placeholder and the price reads as zero. set then stores a deal and rebinds the
 * same views, and each bind reads only the stored deal.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.caltadex.common.ui.custom.CarrierView
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.fillWithTags
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import com.caltadex.common.utils.extensions.priceFromSpannable
import com.pellatia.flight.R
import com.pellatia.flight.ui.flights.views.CalendarDealViewDTO
import timber.log.Timber

class BestOfferView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {

    /**
     * Holds the deal last passed to set; it stays null until then, and each bind treats null as
     * empty fields.
     */
    private var data : CalendarDealViewDTO? = null

    var listener : (() -> Unit)? = null

    private lateinit var ticketCarrierView : CarrierView
    lateinit var cardView: MaterialCardView


    init {
        inflate(context, R.layout.view_best_offer_view, this)
        ticketCarrierView = findViewById(R.id.carrierView)
        cardView = findViewById(R.id.cardView)
        if (!isInEditMode) init(attrs)
    }

    private fun init(set: AttributeSet?) {
        // No value is read from this array; the try/finally recycles it even if binding throws.
        val array = context.theme.obtainStyledAttributes(set, R.styleable.TicketView, 0, 0)

        try {
            viewPrepare()
        } finally {
            array.recycle()
        }
    }

    private fun viewPrepare() {
        Timber.w("viewPrepare: $data")

        // Coil shows the same drawable while loading, when the URL is null (as before set) and
        // when loading fails.
        findViewById<ImageView>(R.id.ticketTopImageView).load(data?.imageUrl) {
            placeholder(R.drawable.best_offer_placeholder)
            fallback(R.drawable.best_offer_placeholder)
            error(R.drawable.best_offer_placeholder)
        }
        findViewById<TextView>(R.id.ticketTopTitleView).text =
            data?.airportDestination?.city
        findViewById<TextView>(R.id.ticketTopCountryTextView).text =
            data?.airportDestination?.country

        // Carriers are cleared first so a second set does not stack codes from the earlier deal.
        ticketCarrierView.removeAllViews()
        data?.airlineCodes?.let { ticketCarrierView.add(it) }

        // A missing price becomes 0.0, formatted with the current app currency and with
        // priceChanged off.
        findViewById<TextView>(R.id.ticketTopPriceTextView).text =
            (data?.minPrice ?: 0.0).priceFromSpannable(
                AppSettingsManager.getCurrencyString(),
                priceChanged = false
            )

        findViewById<TextView>(R.id.departureCodeTextView).text =
            data?.airportDeparture?.airportCode
        findViewById<TextView>(R.id.departureCityTextView).text =
            data?.airportDeparture?.city

        findViewById<TextView>(R.id.destinationCodeTextView).text =
            data?.airportDestination?.airportCode
        findViewById<TextView>(R.id.destinationCityTextView).text =
            data?.airportDestination?.city

        findViewById<TextView>(R.id.arrivalCodeTextView).text =
            data?.airportDestinationBack?.airportCode
        findViewById<TextView>(R.id.arrivalCityTextView).text =
            data?.airportDestinationBack?.city

        // Names follow the device language, and mapNotNull drops tags whose chosen name is null:
        // three tags with one null English name give two chips on an English device.
        if (!data?.tags.isNullOrEmpty()) {
            findViewById<ChipGroup>(R.id.tagGroup).removeAllViews()
            findViewById<ChipGroup>(R.id.tagGroup).visibility = View.VISIBLE
            findViewById<ChipGroup>(R.id.tagGroup).fillWithTags(
                data?.tags?.mapNotNull { if (isDeviceLanguageEnglish()) it.nameEn else it.name}
            )
            findViewById<ChipGroup>(R.id.tagGroup).requestLayout()
        }
        else {
            findViewById<ChipGroup>(R.id.tagGroup).visibility = View.GONE
        }

        requestLayout()

    }

    fun set(calendarView: CalendarDealViewDTO) {
        // The deal must be stored before viewPrepare, which reads only this field.
        data = calendarView
        viewPrepare()
        invalidate()
    }
}
