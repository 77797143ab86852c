/*
 * Shows a one-leg flight summary: date, weekday, departure and arrival times, airport codes, total
 * duration, stop count and a baggage badge, plus an optional list of alternative departure times
 * that can be expanded. Data comes either from a RequestCalendar (the secondary constructor or
 * set) or from a FlightSubSection (fromSubsection). Both paths fill tripSegments; dataPrepare then
 * derives the first and last segments and rebuilds the time rows, and viewPrepare writes the
 * header views from those segments. Flags such as isThere, isExpanded, trips and hasBaggage are
 * read by those two steps, so they must be assigned before the steps run.
 */
package com.pellatia.flight.ui.custom.flight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.google.android.material.button.MaterialButton
import com.caltadex.common.data.network.response.calendar.iterinary.TripResponse
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toDayMonth
import com.caltadex.common.utils.extensions.toDayName
import com.caltadex.common.utils.extensions.toDuration
import com.caltadex.common.utils.extensions.toTimeShortFormat
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.flight.FlightSection
import com.pellatia.flight.data.domain.models.itinerary.ItineraryTrip
import com.pellatia.flight.data.domain.models.itinerary.Segment
import com.pellatia.flight.ui.custom.TransferView

class FlightRecapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    constructor(
        context: Context,
        requestCalendar: RequestCalendar,
        there: Boolean,
        underline: Boolean = true,
        showBaggageIfPossible: Boolean = true
    ) : this(context, null) {
        // setData already runs dataPrepare while isThere still holds its default of true; the
        // dataPrepare call below recomputes the segments for the direction that was passed in.
        setData(requestCalendar)
        this.isThere = there
        this.backgroundUnderline = underline
        this.showBaggageIfPossible = showBaggageIfPossible
        dataPrepare()
        viewPrepare()
        invalidate()
    }

    private var data: RequestCalendar? = null
    private var tripSegments: List<Segment>? = null
    private var firstSegment: Segment? = null
    private var lastSegment: Segment? = null

    /**
     * The setter leaves showTimesButton clickable only while a callback is present. The callback
     * receives the tapped row index and isThere.
     */
    var onTimeClicked: ((Int, Boolean) -> Unit)? = null
        set(value) {
            field = value
            showTimesButton.isClickable = value != null
        }
    /**
     * Receives the requested state (!isExpanded) and isThere. The view never flips isExpanded
     * itself, so the caller must update it and re-bind.
     */
    var onToggleExpand: ((Boolean, Boolean) -> Unit)? = null

    var isExpanded: Boolean = false
    private var showBaggageIfPossible: Boolean = true
    var hasBaggage: Boolean = false

    var onBaggageClicked: ((Passenger) -> Unit)? = null

    var trips: List<TripResponse> = listOf()

    private lateinit var rootLayout: LinearLayout
    private lateinit var variableDays: TextView
    private lateinit var dateTextView: TextView
    private lateinit var dayTextView: TextView
    private lateinit var departureTimeTextView: TextView
    private lateinit var departureCodeTextView: TextView
    private lateinit var arrivalTimeTextView: TextView
    private lateinit var arrivalCodeTextView: TextView
    private lateinit var flightTimeTextView: TextView
    private lateinit var flightInfoTextView: TextView
    private lateinit var transferView: TransferView

    private lateinit var baggageBadgeImageView: ImageView
    private lateinit var imageContainerView: FrameLayout
    private lateinit var timeContainer: LinearLayout
    private lateinit var showTimesButton: MaterialButton

    private lateinit var timesRowsContainer: LinearLayout

    /**
     * The setter replaces tripSegments but leaves firstSegment and lastSegment unchanged, so
     * dataPrepare must follow before the header reflects the new itinerary.
     */
    var itinerary: ItineraryTrip? = null
        set(value) {
            field = value
            if (value != null) {
                this.tripSegments = value.segments

                val offset = value.dateOffset
                // A null or negative offset hides the badge. For offset 2 the days_plus plural is
                // formatted with quantity 2 and the badge is shown; for offset 0 the text is null
                // and the badge is hidden.
                if (offset != null && offset >= 0) {
                    val quantityString = if (offset < 0) {
                        resources.getQuantityString(
                            R.plurals.days,
                            offset,
                            offset,
                        )
                    } else if (offset > 0) {
                        resources.getQuantityString(
                            R.plurals.days_plus,
                            offset,
                            offset,
                        )
                    } else {
                        null
                    }

                    val displayDaysOffset = offset != 0
                    variableDays.visibility = if (displayDaysOffset) View.VISIBLE else View.GONE
                    variableDays.text = quantityString
                } else {
                    variableDays.visibility = View.GONE
                }
            }
        }
    /**
     * Assigning this property redraws at once through viewPrepare, using whatever segments are
     * current at that moment.
     */
    var backgroundUnderline: Boolean = true
        set(value) {
            field = value
            viewPrepare()
        }
    var isThere: Boolean = true

    /**
     * After binding, viewPrepare only sets the background here, because no segments exist yet and
     * the header block is skipped.
     */
    init {
        View.inflate(context, R.layout.view_flight_recap_view, this)
        rootLayout = findViewById(R.id.rootLayout)
        variableDays = findViewById(R.id.variableDays)
        dateTextView = findViewById(R.id.dateTextView)
        dayTextView = findViewById(R.id.dayTextView)
        departureTimeTextView = findViewById(R.id.departureTimeTextView)
        departureCodeTextView = findViewById(R.id.departureCodeTextView)
        arrivalTimeTextView = findViewById(R.id.arrivalTimeTextView)
        arrivalCodeTextView = findViewById(R.id.arrivalCodeTextView)
        flightTimeTextView = findViewById(R.id.flightTimeTextView)
        flightInfoTextView = findViewById(R.id.flightInfoTextView)
        transferView = findViewById(R.id.transferView)

        baggageBadgeImageView = findViewById(R.id.baggageBadgeImageView)
        imageContainerView = findViewById(R.id.imageContainerView)
        timeContainer = findViewById(R.id.timeContainer)
        showTimesButton = findViewById(R.id.showTimesButton)

        timesRowsContainer = findViewById(R.id.timesRowsContainer)

        showTimesButton.setOnClickListener {
            this.onToggleExpand?.invoke(!isExpanded, this.isThere)
        }
        viewPrepare()
    }

    /**
     * A non-null RequestCalendar takes precedence: its segments for the current isThere overwrite
     * any segments that came from itinerary. An empty list leaves both ends null, and viewPrepare
     * then leaves the header untouched.
     */
    private fun dataPrepare() {
        data?.let { data ->
            this.tripSegments = data.segments(isThere).toList()
        }
        firstSegment = tripSegments?.firstOrNull()
        lastSegment = tripSegments?.lastOrNull()

        this.timesPrepare()
    }

    var subSection: FlightSection.FlightSubSection? = null
    /**
     * The order of these assignments matters: itinerary must fill tripSegments, and isThere and
     * isExpanded must be set, before dataPrepare and viewPrepare read them. The
     * backgroundUnderline setter triggers an early redraw that still uses the previous first and
     * last segments. If set() was called earlier, data stays non-null and its segments override
     * this itinerary.
     */
    fun fromSubsection(item: FlightSection.FlightSubSection, underline: Boolean) {
        this.subSection = item
        this.itinerary = ItineraryTrip.fromApi(item.iterinary)
        this.trips = item.trips
        this.isThere = !item.isBack
        this.hasBaggage = item.hasBaggage
        this.backgroundUnderline = underline
        this.isExpanded = item.isExpanded
        dataPrepare()
        viewPrepare()
    }

    /**
     * Rows are rebuilt only while expanded. When collapsed, the old rows stay in the container,
     * which is merely hidden.
     */
    private fun timesPrepare() {

        if (isExpanded) {
            timesRowsContainer.removeAllViews()

            trips.forEachIndexed { index, trip ->
                val view = FlightRecapTimeView(context)
                view.setData(
                    ItineraryTrip.fromApi(trip),
                    isSelected = index == (subSection?.selectedIndex ?: 0)
                )
                view.setOnClickListener {
                    onTimeClicked?.invoke(index, isThere)
                }
                timesRowsContainer.addView(view)
            }
        }

        // The time selector appears only when there are at least two alternative trips.
        timeContainer.visibility = if (trips.size > 1) View.VISIBLE else View.GONE
        timesRowsContainer.visibility = if (isExpanded) View.VISIBLE else View.GONE
        timesRowsContainer.requestLayout()

        // change the text of the show times button based on the expanded state
        showTimesButton.setText(if (isExpanded) R.string.common_hide_times else R.string.common_show_times)
    }

    /**
     * When the itinerary has no duration, the value is summed from the segments. For example,
     * segments of 90 and 60 with a 45 stop on the first give 90 + 45 + 60 = 195 before toDuration.
     * Null segments yield 0.
     */
    private fun getDurationText(): String? {
        return if (this.itinerary?.duration == null) {
            (tripSegments?.fold(0) { acc, segment ->
                val stop = segment.stop
                var total = acc + segment.duration
                if (stop != null) {
                    total += stop.duration
                }
                total
            } ?: 0).toDuration()
        } else {
            this.itinerary?.durationText
        }
    }


    /**
     * The background is updated every time. Texts, the button label and the baggage badge are
     * updated only once both end segments exist.
     */
    private fun viewPrepare() {
        rootLayout.background =
            if (backgroundUnderline) AppCompatResources.getDrawable(context, R.drawable.bg_bottom_line_transparent) else null
        if (lastSegment != null && firstSegment != null) {
            if (firstSegment?.departureDateTime != null && lastSegment?.arrivalDateTime != null) {
                val departureDate = firstSegment!!.departureDateTime.toDate()
                val arrivalDate = lastSegment!!.arrivalDateTime.toDate()

                // Stops are one fewer than the number of segments; for example, 3 segments give 2
                // stops and 1 segment gives the zero-stops string.
                val layoversCount = (tripSegments?.size ?: 1) - 1
                val stopsText = if (layoversCount == 0) {
                    context.getString(R.string.common_stops_zero)
                } else {
                    resources.getQuantityString(R.plurals.flight_stops, layoversCount, layoversCount)
                }

                dateTextView.text = departureDate.toDayMonth()
                dayTextView.text = departureDate.toDayName()
                departureTimeTextView.text = departureDate.toTimeShortFormat()
                departureCodeTextView.text = firstSegment?.from?.airportCode ?: ""
                arrivalTimeTextView.text = arrivalDate.toTimeShortFormat()
                arrivalCodeTextView.text = lastSegment?.to?.airportCode ?: ""
                flightTimeTextView.text = getDurationText()
                flightInfoTextView.text = stopsText
                transferView.transferCount = layoversCount
            }

            // change the text of the show times button based on the expanded state
            showTimesButton.setText(if (isExpanded) R.string.common_hide_times else R.string.common_show_times)

            // The baggage area is shown only when showBaggageIfPossible is set; the icon then
            // shows a checkmark when hasBaggage is true and the charge icon otherwise.
            imageContainerView.visibility = if (showBaggageIfPossible) View.VISIBLE else View.GONE
            when (hasBaggage) {
                true -> {
                    baggageBadgeImageView.setImageResource(R.drawable.ic_round_checkmark)
                }

                false -> {
                    baggageBadgeImageView.setImageResource(R.drawable.ic_round_charge_icon)
                }
            }
            invalidate()
        }
    }

    /**
     * hasBaggage falls back to false when the calendar or its detail is missing.
     */
    private fun setData(value: RequestCalendar?) {
        this.data = value
        this.hasBaggage = data?.detail?.hasBaggage ?: false
        dataPrepare()
        viewPrepare()
    }

    /**
     * isThere is assigned after setData, so the dataPrepare calls that follow select segments for
     * the requested direction.
     */
    fun set(requestCalendar: RequestCalendar, there: Boolean = true, underline: Boolean = true) {
        setData(requestCalendar)
        this.isThere = there
        this.backgroundUnderline = underline
        this.hasBaggage = data?.detail?.hasBaggage ?: false
        dataPrepare()
        viewPrepare()
        this.invalidate()
    }

}
