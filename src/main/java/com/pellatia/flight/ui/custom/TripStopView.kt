/*
 * Shows one flight segment as a vertical timeline row, with departure and arrival times, dates,
 * places, carrier details, a technical-stop banner and a transfer-stop banner. The four public
 * properties (`segment`, `position`, `lineType`, `lineColor`) each re-run `prepareView` when set,
 * so the view always mirrors its latest inputs. `prepareView` fills every text field from the
 * nullable `segment` and picks the timeline symbols from `position`. It then hands off to
 * `toggleTechStops` and `toggleStop`, which show or hide their banners. All child views are bound
 * once in `initialize` and then rewritten in place on every refresh.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.getDrawableResourceByName
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toDayName
import com.caltadex.common.utils.extensions.toShortFormat
import com.caltadex.common.utils.extensions.toTimeShortFormat
import com.caltadex.common.utils.managers.FontManager
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.itinerary.Segment
import com.pellatia.flight.data.utils.extensions.openTechStopBottomSheet
import java.util.Locale
import timber.log.Timber

class TripStopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Child views from the inflated layout, bound in `initialize`; `prepareView` dereferences
     * them, so no setter may run before that binding is done.
     */
    private lateinit var departureTimeTextView: TextView
    private lateinit var departureDateTextView: TextView
    private lateinit var departureDayTextView: TextView
    private lateinit var departureCityTextView: TextView
    private lateinit var departureAirportTextView: TextView
    private lateinit var departureCountryTextView: TextView
    private lateinit var flightImageView: ImageView
    private lateinit var flightDetailTitleView: TextView
    private lateinit var flightDetailCarrierImageView: ImageView
    private lateinit var flightDetailFlightNumber: TextView
    private lateinit var flightDetailAircraft: TextView
    private lateinit var flightDetailOperatedBy: TextView
    private lateinit var arrivalTimeTextView: TextView
    private lateinit var arrivalDateTextView: TextView
    private lateinit var arrivalDayTextView: TextView
    private lateinit var arrivalCityTextView: TextView
    private lateinit var arrivalAirportTextView: TextView
    private lateinit var arrivalCountryTextView: TextView
    private lateinit var departureSymbolImageView: ImageView
    private lateinit var arrivalSymbolImageView: ImageView
    private lateinit var flightDurationTextView: TextView
    private lateinit var tripConstraintLayout: LinearLayout
    private lateinit var flightLineView: View

    /**
     * Transfer-stop banner; `toggleStop` fills it and shows it only when the segment has a stop.
     */
    private lateinit var transferStopLayout: LinearLayout
    private lateinit var transferStopTextView: TextView
    private lateinit var transferStopImageView: ImageView
    private lateinit var transferStopLineView: View

    /**
     * Technical-stop banner; `toggleTechStops` shows it only when the segment lists at least one
     * tech stop.
     */
    private lateinit var techStopContainer: LinearLayout
    private lateinit var techStopLayout: LinearLayout
    private lateinit var techStopSubtitleTextView: TextView
    private lateinit var techStopImageView: ImageView
    private lateinit var techStopTitleTextView: TextView
    private lateinit var techStopInfoButton: ImageButton
    private lateinit var techStopDescriptionTextView: TextView


    /**
     * Timeline symbols: start dot for the first segment, middle dot between segments, end dot for
     * the last one.
     */
    private val flightStartDrawable = R.drawable.ic_calendar_timeline_start
    private val flightMiddleDrawable = R.drawable.ic_calendar_timeline_middle
    private val flightEndDrawable = R.drawable.ic_calendar_timeline_end
    private val techStopDrawable = R.drawable.ic_calendar_timeline_techstop

    /**
     * The integer values match the styleable `lineType` attribute read in `initialize`.
     */
    enum class LineType(var value: Int) {
        Fill(0),
        Dashed(1);

        companion object {
            /**
             * `first` throws `NoSuchElementException` when no constant has the given value, so an
             * attribute integer outside 0..1 fails inflation.
             */
            fun fromValue(value: Int) = values().first { it.value == value }
        }
    }

    enum class Position(var value: Int) {
        Begin(0),
        Middle(1),
        End(2);

        companion object {
            fun fromValue(value: Int) = values().first { it.value == value }
        }
    }

    /**
     * The default assignments here bypass the setters; only later writes, including those in
     * `initialize`, trigger a full `prepareView` refresh.
     */
    var lineType = LineType.Fill
        set(value) {
            field = value
            prepareView()
            invalidate()
        }

    var position = Position.Begin
        set(value) {
            field = value
            prepareView()
            invalidate()
        }

    var segment: Segment? = null
        set(value) {
            field = value
            prepareView()
            invalidate()
        }

    var lineColor: Int = Color.BLACK
        set(value) {
            field = value
            prepareView()
            invalidate()
        }

    /**
     * Runs after the property initializers above, so the setters called from `initialize` see
     * their defaults replaced.
     */
    init {
        initialize(attrs, defStyleAttr)
    }

    /**
     * Inflates the layout into this view, binds every child, and then applies XML attributes.
     * Binding has to come first because each property setter calls `prepareView`, which touches
     * the lateinit views.
     */
    private fun initialize(attrs: AttributeSet?, defStyle: Int) {

        // Attaching to `this` makes the inflated layout a child of this ConstraintLayout, so the
        // `findViewById` calls below can locate its views.
        inflate(context, R.layout.view_trip_stop_linearlayout_view, this)

        tripConstraintLayout = findViewById<LinearLayout>(R.id.tripConstraintLayout)
        flightLineView = findViewById<View>(R.id.flightLineView)

        departureTimeTextView = findViewById<TextView>(R.id.departureTimeTextView)
        departureDateTextView = findViewById<TextView>(R.id.dateTextView)
        departureDayTextView = findViewById<TextView>(R.id.dayTextView)
        departureCityTextView = findViewById<TextView>(R.id.departureCityTextView)
        departureAirportTextView = findViewById<TextView>(R.id.departureAirportTextView)
        departureCountryTextView = findViewById<TextView>(R.id.departureCountryTextView)
        departureSymbolImageView = findViewById<ImageView>(R.id.departureSymbolImageView)

        flightImageView = findViewById<ImageView>(R.id.flightImageView)
        flightDurationTextView = findViewById<TextView>(R.id.flightDurationTextView)

        flightDetailTitleView = findViewById<TextView>(R.id.flightDetailTitleView)
        flightDetailCarrierImageView = findViewById<ImageView>(R.id.flightDetailCarrierImageView)
        flightDetailFlightNumber = findViewById<TextView>(R.id.flightDetailFlightNumber)
        flightDetailAircraft = findViewById<TextView>(R.id.flightDetailAircraft)
        flightDetailOperatedBy = findViewById<TextView>(R.id.flightDetailOperatedBy)

        arrivalTimeTextView = findViewById<TextView>(R.id.arrivalTimeTextView)
        arrivalDateTextView = findViewById<TextView>(R.id.arrivalDateTextView)
        arrivalDayTextView = findViewById<TextView>(R.id.arrivalDayTextView)
        arrivalCityTextView = findViewById<TextView>(R.id.arrivalCityTextView)
        arrivalAirportTextView = findViewById<TextView>(R.id.arrivalAirportTextView)
        arrivalCountryTextView = findViewById<TextView>(R.id.arrivalCountryTextView)

        arrivalSymbolImageView = findViewById<ImageView>(R.id.arrivalSymbolImageView)

        transferStopLayout = findViewById<LinearLayout>(R.id.stopLayout)
        transferStopLineView = findViewById<View>(R.id.stopLineView)
        transferStopTextView = findViewById<TextView>(R.id.stopTextView)
        transferStopImageView = findViewById<ImageView>(R.id.stopImageView)

        techStopLayout = findViewById<LinearLayout>(R.id.techStopLayout)
        techStopContainer = findViewById<LinearLayout>(R.id.techStopContainer)
        techStopImageView = findViewById<ImageView>(R.id.techStopImageView)
        techStopTitleTextView = findViewById<TextView>(R.id.techStopTitleTextView)
        techStopInfoButton = findViewById<ImageButton>(R.id.techStopInfoButton)
        techStopSubtitleTextView = findViewById<TextView>(R.id.techStopSubtitleTextView)
        techStopDescriptionTextView = findViewById<TextView>(R.id.techStopDescriptionTextView)

        // Omitted attributes fall back to black, `Fill` and `Begin`, because the defaults passed
        // are `Color.BLACK` and 0.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TripStopView)

        lineColor = typedArray.getColor(
            R.styleable.TripStopView_lineColor, Color.BLACK
        )

        // Each of these assignments goes through a setter and so already refreshes the whole view.
        // The explicit `prepareView` below repeats that refresh.
        lineType = LineType.fromValue(typedArray.getInt(R.styleable.TripStopView_lineType, 0))

        position = Position.fromValue(typedArray.getInt(R.styleable.TripStopView_position, 0))

        prepareView()

        // The TypedArray is only read above and is released once every attribute has been taken.
        typedArray.recycle()
    }

    /**
     * Rebuilds every visible field from `segment` and `position`. With a null segment, the text
     * fields get null and both stop banners are hidden. The method is cheap to call repeatedly
     * because it only overwrites state and never adds views.
     */
    private fun prepareView() {

        // The departure time, date and day name each parse `departureDateTime` again through the
        // same chain. Any null link leaves the field empty.
        departureTimeTextView.text = segment?.departureDateTime?.toDate()?.toTimeShortFormat()

        departureDateTextView.text = segment?.departureDateTime?.toDate()?.toShortFormat()

        departureDayTextView.text = segment?.departureDateTime?.toDate()?.toDayName()

        departureCityTextView.text = segment?.from?.city

        departureAirportTextView.text = segment?.from?.formattedAirport

        // Only the departure country is capitalized; the arrival country below is shown as stored.
        departureCountryTextView.text = segment?.from?.country?.capitalize()

        flightDurationTextView.text = segment?.durationText

        flightDetailTitleView.text = segment?.marketingCarrier?.name

        // Carrier logo is looked up by drawable name, e.g. "airline_<code>"
        segment?.marketingCarrier?.code?.let { code ->
            flightDetailCarrierImageView.setImageDrawable(
                ("airline_" + code.toLowerCase(Locale.getDefault()))
                    .getDrawableResourceByName(
                        context
                    )
            )
        }

        // The operator line is built with the label in secondary colour and light font and the
        // name in bold (see `infoString`).
        flightDetailOperatedBy.text = infoString(
            R.string.flights_flight_operate_by, segment?.operatingCarrier?.name
        )

        // The operator line shows only when the operating carrier code differs from the marketing
        // one. When both are null they compare equal and the line is hidden.
        flightDetailOperatedBy.isVisible =
            segment?.operatingCarrier?.code != segment?.marketingCarrier?.code

        // The flight number is prefixed with the operating carrier code when one exists. For
        // example, code "XY" and number "123" give "XY123". Without a code the bare number is
        // used.
        flightDetailFlightNumber.text = infoString(
            R.string.flights_flight_number, segment?.flightNumber?.let { fn ->
                segment?.operatingCarrier?.code?.let {
                    "$it$fn"
                } ?: fn
            }
        )

        // The flight-number and aircraft lines are hidden when their source value is null.
        flightDetailFlightNumber.isVisible = segment?.flightNumber != null

        flightDetailAircraft.text = infoString(
            R.string.flights_aircraft, segment?.aircraft
        )

        flightDetailAircraft.isVisible = segment?.aircraft != null

        // The plane icon, its tint and its circular background are reset to fixed resources on
        // every refresh, independent of the segment.
        flightImageView.setImageDrawable(
            AppCompatResources.getDrawable(
                flightImageView.context, R.drawable.ic_transfer_plane
            )
        )
        flightImageView.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                flightImageView.context, R.color.colorOnSurface
            )
        )
        flightImageView.setBackgroundResource(R.drawable.shape_circle)
        flightImageView.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                flightImageView.context, R.color.colorBackground
            )
        )

        arrivalTimeTextView.text = segment?.arrivalDateTime?.toDate()?.toTimeShortFormat()

        arrivalDateTextView.text = segment?.arrivalDateTime?.toDate()?.toShortFormat()

        arrivalDayTextView.text = segment?.arrivalDateTime?.toDate()?.toDayName()

        arrivalCityTextView.text = segment?.to?.city

        arrivalAirportTextView.text = segment?.to?.formattedAirport

        arrivalCountryTextView.text = segment?.to?.country

        // Picks the departure and arrival symbols from the segment's place in the itinerary. Only
        // `Begin` and `End` resize the arrival symbol.
        when (position) {
            Position.Begin -> {
                departureSymbolImageView.setImageResource(flightStartDrawable)
                // In the first segment, the arrival dot shrinks to 12dp when a stop follows and is
                // otherwise 16dp.
                val f =
                    if (segment?.stop != null) 12.dpToPx else 16.dpToPx
                arrivalSymbolImageView.layoutParams.apply {
                    width = f.toInt()
                    height = f.toInt()
                }
                arrivalSymbolImageView.setImageResource(flightMiddleDrawable)
            }
            // The last segment forces the arrival symbol back to 16dp, undoing any 12dp set while
            // the view was in the `Begin` position.
            Position.End -> {
                departureSymbolImageView.setImageResource(flightMiddleDrawable)
                arrivalSymbolImageView.layoutParams.apply {
                    height = 16.dpToPx.toInt()
                    width = 16.dpToPx.toInt()
                }
                arrivalSymbolImageView.setImageResource(flightEndDrawable)
            }
            else -> {
                // `Middle` leaves the arrival symbol's layout size as it was, so the size from the
                // previous position or the layout is kept.
                departureSymbolImageView.setImageResource(flightMiddleDrawable)
                arrivalSymbolImageView.setImageResource(flightMiddleDrawable)
            }
        }

        // The banners are toggled after the main fields are filled, so their visibility follows
        // the same segment.
        toggleTechStops()

        toggleStop()

        invalidate()
    }

    /**
     * Builds "label value" with the label in secondary colour and light font and the value in
     * bold. For label "Aircraft" (8 chars) and value "A320", the text "Aircraft A320" gets the
     * colour and light spans over 0..8 and the bold span over 8..13.
     */
    private fun infoString(resId: Int, value: String?): SpannableString {
        val resValue = context.getString(resId)
        val text = "$resValue $value"
        val label = SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorSecondary)),
                0,
                resValue.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                FontManager.instance.latoLightStyleSpan, 0, resValue.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The bold span starts at the label's end, so it also covers the separating space.
            setSpan(
                FontManager.instance.latoBoldStyleSpan, resValue.length,
                text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return label
    }

    /**
     * Only the first tech stop is shown; any further entries in `techStops` are ignored.
     */
    private fun toggleTechStops() {
        val techStop = segment?.techStops?.firstOrNull()

        // The container and the inner layout share one visibility test, so they always appear and
        // disappear together.
        techStopSubtitleTextView.text = techStop
        techStopContainer.isVisible = techStop != null
        techStopLayout.isVisible = techStop != null

        // Setting the listener on each refresh replaces the previous one. It opens the tech-stop
        // bottom sheet through the hosting activity.
        techStopContainer.setOnClickListener {
            (context as BaseActivity).openTechStopBottomSheet()
        }
    }

    /**
     * Fills the transfer banner when the segment has a stop, then shows or hides the banner and
     * its line.
     */
    private fun toggleStop() {
        segment?.stop?.let { stop ->

            val stopResource =
                if (stop.airportChange) context.getString(R.string.common_airport_change) else context.getString(
                    R.string.flights_flight_stop
                )

            // The text reads "<label> (<duration>)" with only the label in bold; the label is the
            // airport-change or the plain-stop string.
            val text = SpannableString(stopResource + " (" + stop.durationString + ")").apply {
                setSpan(
                    FontManager.instance.latoBoldStyleSpan, 0, stopResource.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            transferStopTextView.text = text
            // The text, icon and line are enabled only for an airport change, so one flag drives
            // all three. The icon and line tint also switch between the airport-change and stop
            // resources.
            transferStopTextView.isEnabled = stop.airportChange

            transferStopImageView.setImageResource(
                if (stop.airportChange) R.drawable.ic_airport_change else R.drawable.ic_access_time_black_24dp
            )
            transferStopImageView.isEnabled = stop.airportChange
            transferStopLineView.isEnabled = stop.airportChange

            transferStopLineView.backgroundTintList = ContextCompat.getColorStateList(
                transferStopLineView.context,
                if (stop.airportChange) R.color.calendarNegativeForeground else R.color.calendarStopForeground
            )
        }

        Timber.i("segment stop == null : ${segment?.stop == null}")

        // Visibility is decided outside the `let`, so a null stop also hides a banner left visible
        // by an earlier segment.
        if (segment?.stop == null) {
            transferStopLineView.isVisible = false
            transferStopLayout.isVisible = false
        } else {
            transferStopLineView.isVisible = true
            transferStopLayout.isVisible = true
        }
    }
}
