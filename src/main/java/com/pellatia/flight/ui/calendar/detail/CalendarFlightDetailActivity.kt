/*
 * Shows the details of one calendar flight offer, held in a RequestCalendar. A shimmer placeholder
 * is shown while the view model loads, and the vertical container is rebuilt whenever new data
 * arrives. onCreate reads the request from the intent or from saved state, then wires the
 * StateView actions and observes the view model's loading and data streams. Loading states drive
 * the fake progress bar and the error screens, and each data emission calls prepareViews, which
 * adds every section in a fixed order. Booking opens ReservationActivity for a result, and
 * closeActivity decides which result goes back to the caller.
 */
package com.pellatia.flight.ui.calendar.detail

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.work.WorkManager

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.caltadex.common.data.exception.NetworkConnectionException
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.models.CodeName
import com.caltadex.common.ui.base.AppActivityWithNetworkCallbacks
import com.caltadex.common.ui.custom.CarrierView
import com.caltadex.common.ui.custom.FlightDetailHeaderView
import com.caltadex.common.ui.custom.FlightDetailHeaderViewDTO
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.fromDepartureToReturn
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceExactSpannable
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toDayName
import com.caltadex.common.utils.extensions.toDuration
import com.caltadex.common.utils.extensions.toShortFormat
import com.caltadex.common.utils.extensions.toast
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.sync.FlightsSyncWorker
import com.pellatia.flight.ui.custom.RulesView
import com.pellatia.flight.ui.custom.TripStopView
import com.pellatia.flight.ui.custom.flight.FlightRecapView
import com.pellatia.flight.ui.reservation.ReservationActivity

import io.supercharge.shimmerlayout.ShimmerLayout

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import timber.log.Timber

/**
 * finishedWithError is not declared here. The loading observer sets it, and
 * onNetworkAvailabilityChanged reads it to retry automatically.
 */
class CalendarFlightDetailActivity : AppActivityWithNetworkCallbacks() {

    /**
     * Non-null only while the fake progress animation runs, so null doubles as the "not running"
     * flag checked in runAnimateProgressBar.
     */
    private var objectAnimator: ObjectAnimator? = null

    /**
     * The Koin delegate is lazy, so the view model and its parameter are resolved at first access.
     * onCreate assigns nullableRequestCalendar before the first real access, at the loading
     * observer, so the view model receives the request rather than null.
     */
    private val viewModel: CalendarFlightDetailViewModel by viewModel {
        parametersOf(nullableRequestCalendar)
    }
    /**
     * Null only until onCreate reads it; if it is still null there, the activity finishes at once.
     */
    private var nullableRequestCalendar: RequestCalendar? = null
    /**
     * Cleared on every loading emission and set only when a load fails while the device is online
     * with an error other than NetworkConnectionException.
     */
    private var flightUnavailable: Boolean = false
    /**
     * Read from the intent extra, defaulting to false when the extra or the intent is missing.
     */
    private var openedFromSearch: Boolean = false

    override val layoutId: Int? = R.layout.activity_calendar_detail

    /**
     * Both flags must hold. An offer opened from search whose load failed with a non-network error
     * makes closeActivity return RESULT_CANCELED with the calendar id. A no-internet failure
     * leaves this false, so RESULT_OK is returned.
     */
    private val shouldInvalidateOnClose get() = flightUnavailable && openedFromSearch

    /**
     * Called for activities that persist across reboots; it writes the current request into the
     * regular bundle before the superclass saves its own state.
     */
    override fun onSaveInstanceState(
        outState: Bundle,
        outPersistentState: PersistableBundle,
    ) {
        outState.putSerializable(ARGUMENT_REQUEST, nullableRequestCalendar)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fresh start takes the request the caller passed. A recreated activity takes the copy
        // saved under ARGUMENT_CALENDAR by the single-argument onSaveInstanceState. The as? casts
        // turn a missing or foreign value into null.
        nullableRequestCalendar =
            if (savedInstanceState == null) {
                intent?.getSerializableExtra(ARGUMENT_REQUEST) as? RequestCalendar
            } else {
                savedInstanceState.getSerializable(ARGUMENT_CALENDAR) as? RequestCalendar
            }
        openedFromSearch = intent?.getBooleanExtra(ARGUMENT_OPENED_FROM_SEARCH, false) ?: false

        // Without a request nothing can be shown or fetched, so the activity finishes before the
        // view model is ever touched.
        if (nullableRequestCalendar == null) {
            finish()
            return
        } else {
            // The log string is built only when a Timber tree is planted.
            if (Timber.treeCount() > 0) {
                Timber.i("requestCalendar: $nullableRequestCalendar")
            }
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The StateView wraps the scroll content and starts in loading mode. Its primary action
        // retries the fetch, and its secondary action closes with the same result logic as the
        // back button.
        findViewById<StateView>(R.id.stateView).also { stateView ->
            stateView.attacheContentView(findViewById(R.id.nestedScrollView))
            stateView.loading(true)
            stateView.setOnClick {
                viewModel.fetchDetail()
            }
            stateView.setOnSecondClick {
                closeActivity()
            }
        }
        viewModel.loading.observe(this) { loading ->
            flightUnavailable = false
            when (loading) {
                Loading -> { // prepare shimmer loading views
                    runAnimateProgressBar(true)
                    prepareShimmerViews()
                    findViewById<StateView>(R.id.stateView).loading(false)
                }
                Success -> {
                    // finishedWithError gates the automatic retry in onNetworkAvailabilityChanged,
                    // so it must be cleared on success and set on failure.
                    finishedWithError = false
                    runAnimateProgressBar(false)
                    findViewById<StateView>(R.id.stateView).loading(false)
                }
                is FailedWithError -> {
                    finishedWithError = true
                    runAnimateProgressBar(false)
                    when {
                        // Online with a non-network error means the offer itself could not be
                        // loaded, so the flights-unavailable screen is shown with a close action.
                        // Offline, or a NetworkConnectionException, shows the no-internet screen
                        // and leaves flightUnavailable false.
                        isInternetAvailable() && (loading.error !is NetworkConnectionException) -> {
                            flightUnavailable = true
                            findViewById<StateView>(R.id.stateView).flightsUnavailable(true) {
                                closeActivity()
                            }
                        }
                        else -> findViewById<StateView>(R.id.stateView).noInternet(true)
                    }
                }
                else -> {}
            }
        }
        // Every emission rebuilds the whole detail from scratch through prepareViews.
        viewModel.data.observe(this) { data ->
            prepareViews(data)
        }

        // Shows the bottom continue bar once the inline book button has scrolled up near the top
        // of the screen, and hides it when the button comes back down.
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            // Check what's the state of bookFlightButton
            findViewById<NestedScrollView>(R.id.nestedScrollView).findViewById<MaterialButton>(R.id.bookFlightButton)
                .also { button ->
                    if (button != null) {
                        // getLocationOnScreen fills the array with the button's x and y in screen
                        // pixels; only y is compared.
                        val xy = intArrayOf(0, 0)
                        button.getLocationOnScreen(xy)
                        // The threshold is 56 dp converted by dpToPx. A button whose top lies
                        // above that mark shows the bar; any lower position hides it.
                        if (xy[1] < 56.dpToPx) {
                            // The visibility is only written when it changes, so frequent scroll
                            // callbacks do not set the same value again and again.
                            if (findViewById<FrameLayout>(R.id.continueContainer).visibility != View.VISIBLE) {
                                findViewById<FrameLayout>(R.id.continueContainer).visibility =
                                    View.VISIBLE
                            }
                        } else {
                            if (findViewById<FrameLayout>(R.id.continueContainer).visibility == View.VISIBLE) {
                                findViewById<FrameLayout>(R.id.continueContainer).visibility =
                                    View.GONE
                            }
                        }
                    }
                }
        })
        // Takes the same booking path as the inline book button in the basic view.
        findViewById<MaterialButton>(R.id.bottomContinueButton).setOnClickListener {
            openBooking()
        }

        // Runs on every onCreate, including recreation after a configuration change, and enqueues
        // a new work request each time.
        WorkManager.getInstance(this).enqueue(FlightsSyncWorker.syncUserInfo())
    }

    /**
     * Retries only when the last load failed and the internet is back; other network changes are
     * ignored.
     */
    override fun onNetworkAvailabilityChanged() {
        if (finishedWithError && isInternetAvailable()) {
            viewModel.fetchDetail()
        }
    }

    /**
     * Builds the loading placeholder. It reuses the real banner so the offer's image is visible at
     * once, followed by shimmer blocks shaped like the final layout.
     */
    private fun prepareShimmerViews() {
        // Collects the placeholders so they are appended as one block after the banners.
        val contentView = LinearLayout(this)
        contentView.orientation = LinearLayout.VERTICAL

        val shimmerBasicView =
            layoutInflater.inflate(R.layout.include_calendar_detail_basic_shimmer, null)
        val shimmerHeaderView =
            layoutInflater.inflate(R.layout.include_calendar_detail_header, null)
        val shimmerFlightView =
            layoutInflater.inflate(R.layout.row_flights_result_item_shimmer, null)
        val shimmerSecondFlightView =
            layoutInflater.inflate(R.layout.row_flights_result_item_shimmer, null)

        // Clears whatever was shown before, whether an earlier placeholder or a loaded detail.
        findViewById<LinearLayout>(R.id.verticalContainer).removeAllViews()

        // A multi-city offer gets two banners (with an image only for the first leg) and one
        // flight shimmer per leg. Banners go straight into the container while the shimmers go
        // into contentView, so both banners end up above all placeholders.
        nullableRequestCalendar?.also { item ->
            if (item.calendar.isMultiCity()) {
                findViewById<LinearLayout>(R.id.verticalContainer).addView(
                    calendarDetailImageBanner(item, true)
                )
                contentView.addView(calendarDetailHeaderShimmerView())
                findViewById<LinearLayout>(R.id.verticalContainer).addView(
                    calendarDetailImageBanner(item, false)
                )
                contentView.addView(calendarDetailHeaderShimmerView())
            } else {
                findViewById<LinearLayout>(R.id.verticalContainer).addView(
                    calendarDetailImageBanner(item, true)
                )
                contentView.addView(calendarDetailHeaderShimmerView())
            }
        }
        // These four placeholders are added for every trip type, including one-way.
        contentView.addView(shimmerBasicView)
        contentView.addView(shimmerHeaderView)
        contentView.addView(shimmerFlightView)
        contentView.addView(shimmerSecondFlightView)
        findViewById<LinearLayout>(R.id.verticalContainer).addView(contentView)

        // Only the header's ShimmerLayout is started. The safe call skips it when the inflated
        // layout has no view with that id.
        shimmerHeaderView.findViewById<ShimmerLayout>(R.id.shimmerView)?.startShimmerAnimation()
    }

    /**
     * Layout order: rules, banner and header per leg, price block, selected-flight header, recaps,
     * transfer-conditions button, then a trip recap and stop list per direction.
     */
    private fun prepareViews(data: RequestCalendar) {
        findViewById<LinearLayout>(R.id.verticalContainer).removeAllViews()

        // One RulesView is added per rule. Tapping any of them opens the full rule list, not only
        // that rule.
        if (data.getRules().isNotEmpty()) {
            for (x in data.getRules().indices) {
                findViewById<LinearLayout>(R.id.verticalContainer).addView(
                    calendarRules(x, data.getRules())
                )
            }
        }

        // Multi-city shows two banner/header pairs, one per leg, with the banner image only on the
        // first.
        if (data.calendar.isMultiCity()) {
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailImageBanner(data, true)
            )
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailHeaderView(data, true)
            )
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailImageBanner(data, false)
            )
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailHeaderView(data, false)
            )
        } else {
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailImageBanner(data, true)
            )
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailHeaderView(data, true)
            )
        }
        findViewById<LinearLayout>(R.id.verticalContainer).addView(calendarDetailBasicView(data))

        findViewById<LinearLayout>(R.id.verticalContainer).addView(headerView(getString(R.string.common_selected_flight)))
        findViewById<LinearLayout>(R.id.verticalContainer).addView(calendarDetailRecap(data))

        // The return recap is added only for return trips, as decided by useOneWay.
        if (!data.useOneWay) {
            findViewById<LinearLayout>(R.id.verticalContainer).addView(calendarDetailRecap(data, false))
        }

        findViewById<LinearLayout>(R.id.verticalContainer).addView(
            calendarButtonView(
                R.string.flights_transfer_conditions_title,
            ) {
                // Reads the latest view model data at click time rather than the data passed to
                // prepareViews. A missing flight id list or session token shows a generic error
                // toast instead of the sheet.
                val requestCalendar = viewModel.data.value
                val flightIDs = requestCalendar?.getFlightIds()
                val sessionToken = requestCalendar?.session?.sessionToken
                if (flightIDs.isNullOrEmpty() || sessionToken.isNullOrEmpty()) {
                    toast(R.string.common_base_error)
                } else {
                    TransferConditionsBottomSheet.newInstance(flightIDs, sessionToken)
                        .show(supportFragmentManager, "TRANSFER_SHEET")
                }
            }
        )

        // The outbound recap and stops are always added. The return part depends on
        // detail.backSegments being non-empty, not on useOneWay.
        findViewById<LinearLayout>(R.id.verticalContainer).addView(calendarDetailTripRecap(data, true))
        calendarDetailTripStops(findViewById(R.id.verticalContainer), data, true)

        data.detail?.backSegments?.takeIf {
            it.isNotEmpty()
        }?.also {
            findViewById<LinearLayout>(R.id.verticalContainer).addView(
                calendarDetailTripRecap(data, false)
            )
            calendarDetailTripStops(findViewById(R.id.verticalContainer), data, false)
        }
        // Asks for a new layout pass after the batch of additions.
        findViewById<LinearLayout>(R.id.verticalContainer).requestLayout()
    }

    /**
     * Opens the bottom sheet with the complete rule list under the tag RULES_SHEET.
     */
    private fun openRule(data: List<CalendarDetail.Rule>) {
        RuleListBottomSheet.newInstance(data as ArrayList<CalendarDetail.Rule>)
            .show(supportFragmentManager, "RULES_SHEET")
    }

    /**
     * Inflated without a parent, so the root's XML layout parameters are not applied. The view
     * gets the container's defaults when it is added.
     */
    private fun headerView(text: String): View = layoutInflater.inflate(
        R.layout.include_calendar_detail_header,
        null
    ).also { view ->
        view.findViewById<TextView>(R.id.headerTextView).setText(text)
    }

    /**
     * Generic full-width button row. The label comes from a string resource, and the click runs
     * the given callback.
     */
    private fun calendarButtonView(
        @StringRes res: Int,
        onClick: () -> Unit,
    ): View = layoutInflater.inflate(
        R.layout.include_calendar_detail_button,
        null
    ).also { view ->
        view.findViewById<TextView>(R.id.button).apply {
            text = context.getString(res)
            setOnClickListener {
                onClick.invoke()
            }
        }
    }

    /**
     * index chooses which rule this view displays, while the click handler always receives the
     * whole list.
     */
    private fun calendarRules(index: Int, data: List<CalendarDetail.Rule>) = RulesView(this, null).apply {
        if (Timber.treeCount() > 0) {
            Timber.i("calendarRule: $data")
        }
        setRule(data[index])
        setOnClickListener { openRule(data) }
    }

    /**
     * Shows the first segment's origin and the last segment's destination, so segments A→B and B→C
     * display A to C. A leg with no segments returns the header without an item. oneWay is also
     * true for multi-city, because each leg gets its own header.
     */
    private fun calendarDetailHeaderView(
        item: RequestCalendar,
        isThere: Boolean = true,
    ): View {
        val flights = item.segments(isThere)
        val firstFlight = flights.firstOrNull()
        val lastFlight = flights.lastOrNull()

        return FlightDetailHeaderView(this).also { detailHeaderView ->
            if ((firstFlight != null || lastFlight != null).not()) return detailHeaderView

            detailHeaderView.item = (
                FlightDetailHeaderViewDTO(
                    from = CodeName(
                        firstFlight?.from?.airportCode,
                        firstFlight?.from?.city
                    ),
                    to = CodeName(
                        lastFlight?.to?.airportCode,
                        lastFlight?.to?.city
                    ),
                    oneWay = item.useOneWay || item.calendar.isMultiCity(),
                )
            )
        }
    }

    /**
     * Placeholder for one leg's header; it has no data to bind.
     */
    private fun calendarDetailHeaderShimmerView(): View {
        val view = layoutInflater.inflate(
            R.layout.include_calendar_detail_flight_shimmer,
            null
        )
        return view
    }

    /**
     * isThere defaults to false, which hides the image. Only callers passing true load the
     * calendar image, as used for the first or only leg.
     */
    private fun calendarDetailImageBanner(
        item: RequestCalendar,
        isThere: Boolean = false,
    ): View = layoutInflater.inflate(
        R.layout.include_calendar_flight_image_banner,
        null
    ).also { view ->
        if (isThere) {
            view.findViewById<ImageView>(R.id.imageView).let { imageView ->
                imageView.loadImageWithDefaultSettings(item.calendar.getImageUrl())
                imageView.visibility = View.VISIBLE
            }
        } else {
            view.findViewById<ImageView>(R.id.imageView).visibility = View.GONE
        }
    }

    /**
     * Builds the summary block: passenger and trip-type line, dates, price per person and the book
     * and baggage buttons.
     */
    private fun calendarDetailBasicView(data: RequestCalendar): View {
        with(
            layoutInflater.inflate(
                R.layout.include_calendar_detail_basic,
                null
            )
        ) {
            findViewById<TextView>(R.id.personsTextView).also { textView ->
                val flightType = if (data.useOneWay) {
                    textView.resources.getQuantityString(
                        R.plurals.toolbar_persons,
                        data.calendar.paxTypes?.count ?: 0,
                        getString(R.string.one_way),
                        data.calendar.paxTypes?.count ?: 0
                    )
                } else {
                    textView.resources.getQuantityString(
                        R.plurals.toolbar_persons,
                        data.calendar.paxTypes?.count ?: 0,
                        getString(R.string.flights_return),
                        data.calendar.paxTypes?.count ?: 0
                    )
                }
                textView.text = flightType
            }

            val tripsThere = data.itinerary?.tripsThere
            val tripsBack = data.itinerary?.tripsBack
            // With both trip lists missing, the view is returned after the persons line only, so
            // dates, price and both buttons stay unset.
            if (tripsThere == null && tripsBack == null) return this@with

            // tripIndexThere selects which outbound trip supplies the departure date.
            val firstTripThere = tripsThere?.get(data.tripIndexThere)
            val departureDateThere = firstTripThere?.departureDateTime?.toDate()

            // The return index is checked against the list size. For example, tripIndexBack 2 with
            // two return trips gives a null return date instead of an exception.
            val departureDateBack = if (data.tripIndexBack < (tripsBack?.size ?: 0)) {
                val firstTripBack = tripsBack?.get(data.tripIndexBack)
                firstTripBack?.departureDateTime?.toDate()
            } else null

            findViewById<TextView>(R.id.datesTextView).also { textView ->
                textView.text = fromDepartureToReturn(
                    departureDateThere,
                    departureDateBack,
                    textView.context
                )
            }
            findViewById<TextView>(R.id.pricePerPersonTextView).text =
                getString(R.string.order_price_per_person_include_fees)
            // The per-person price is formatted exactly, in the calendar's currency.
            findViewById<TextView>(R.id.priceTextView).text =
                data.getPricePerPerson().priceExactSpannable(data.calendar.currency, true)
            findViewById<MaterialButton>(R.id.bookFlightButton).setOnClickListener {
                openBooking()
            }
            // Uses the latest view model data at click time; when it is null, the tap does
            // nothing.
            findViewById<MaterialButton>(R.id.baggageInfoButton).setOnClickListener {
                if (Timber.treeCount() > 0) {
                    Timber.i("requestCalendar: ${viewModel.data.value}")
                }
                viewModel.data.value?.let { requestCalendar ->
                    BaggageBottomSheet.newInstance(requestCalendar)
                        .show(supportFragmentManager, "BAGGAGE_SHEET")
                }
            }
            return this
        }
    }

    /**
     * Recap of one direction, with 16 horizontal padding applied through pxi on both sides.
     */
    private fun calendarDetailRecap(data: RequestCalendar, isThere: Boolean = true): View =
        FlightRecapView(this, data, there = isThere, showBaggageIfPossible = true).also {
            it.set(data, isThere)
            it.setPadding(16.pxi, 0, 16.pxi, 0)
        }

    /**
     * Builds one direction's trip summary. It returns the layout unfilled when that direction has
     * no segments.
     */
    private fun calendarDetailTripRecap(data: RequestCalendar, isThere: Boolean): View =
        layoutInflater.inflate(
            R.layout.include_calendar_detail_trip_recap,
            null,
        )
            .also { contentView ->
                val segments = data.segments(isThere = isThere)

                segments
                    .firstOrNull()
                    ?.also { segment ->
                        var tripDuration = 0
                        segments.forEach { each ->
                            tripDuration += each.duration + (each.stop?.duration ?: 0)
                        }

                        contentView.findViewById<TextView>(R.id.headerTextView).text =
                            if (isThere)
                                getString(R.string.flights_trip_there)
                            else
                                getString(R.string.flights_trip_back)

                        contentView.findViewById<ImageView>(R.id.tripLeadingIcon).also {
                            it.setImageResource(
                                if (isThere)
                                    R.drawable.trip_plane_there
                                else
                                    R.drawable.trip_plane_back
                            )
                            it.imageTintList = ColorStateList.valueOf(
                                ContextCompat.getColor(it.context, R.color.colorOnSurface)
                            )
                        }
                        // Date and day name come from the first segment's departure, and the
                        // carrier view is hidden.
                        contentView.findViewById<TextView>(R.id.tripDateTextView).text =
                            segment.departureDateTime.toDate()?.toShortFormat()
                        contentView.findViewById<TextView>(R.id.tripDayTextView).text =
                            segment.departureDateTime.toDate()?.toDayName()

                        contentView.findViewById<CarrierView>(R.id.tripCarrierView).visibility =
                            View.GONE

                        with(contentView.findViewById<LinearLayout>(R.id.rowsView)) {
                            // Class
                            segment.travelClass?.let { flightClass ->
                                addView(
                                    calendarDetailTripRecapRow(
                                        getString(R.string.flights_class),
                                        flightClass
                                    )
                                )
                            }
                            // Duration
                            addView(
                                calendarDetailTripRecapRow(
                                    getString(R.string.flights_length_of_flight),
                                    tripDuration.toDuration()
                                )
                            )
                            // Cabin Baggage
                            addView(
                                calendarDetailTripRecapRow(
                                    getString(R.string.order_carryon_baggage),
                                    if (segment.cabinBaggage.isNotEmpty()) getString(R.string.common_baggage_included)
                                    else getString(R.string.common_baggage_not_included)
                                )
                            )
                            // Checked Baggage
                            addView(
                                calendarDetailTripRecapRow(
                                    getString(R.string.order_checked_baggage),
                                    when (data.detail?.hasBaggage) {
                                        // Checked baggage follows detail.hasBaggage; when it is
                                        // unknown (null), the row shows an empty value.
                                        true -> getString(R.string.common_baggage_included)
                                        false -> getString(R.string.common_baggage_not_included)
                                        else -> ""
                                    }
                                )
                            )
                        }
                    }
            }

    /**
     * Label and value row inside the trip recap.
     */
    private fun calendarDetailTripRecapRow(label: String, value: String): View =
        layoutInflater.inflate(R.layout.include_calendar_detail_trip_row, null).apply {
            findViewById<TextView>(R.id.labelTextView).text = label
            findViewById<TextView>(R.id.valueTextView).text = value
        }

    /**
     * Adds one TripStopView per segment of the chosen direction straight into parentView; an empty
     * leg adds nothing.
     */
    private fun calendarDetailTripStops(
        parentView: LinearLayout,
        item: RequestCalendar,
        isThere: Boolean,
    ) {
        val flights = item.segments(isThere)
        val lastIndex = flights.size - 1
        flights.forEachIndexed { i, flight ->

            val position: TripStopView.Position = when (i) {
                // The branches are checked in order, so a single-segment leg gets Begin rather
                // than End. Three segments get Begin, Middle and End.
                0 -> TripStopView.Position.Begin
                lastIndex -> TripStopView.Position.End
                else -> TripStopView.Position.Middle
            }
            val tripStopView = TripStopView(this).apply {
                segment = flight
                this.position = position
            }
            parentView.addView(tripStopView)
        }
    }

    /**
     * Back goes through closeActivity so that the caller always receives an explicit result.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow closes with the same result logic as back.
            android.R.id.home -> {
                closeActivity()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Picks the result for the caller. An offer that proved unavailable after opening from search
     * returns RESULT_CANCELED with its calendar id, and every other close returns RESULT_OK.
     */
    private fun closeActivity() {
        if (shouldInvalidateOnClose) {
            try {
                val intent = Intent()
                if (Timber.treeCount() > 0) {
                    Timber.i("flightID: ${nullableRequestCalendar?.calendar?.calendarId}")
                }
                // The calendar id is converted to Int for the ARGUMENT_SELECTED extra. Any
                // exception while building the result is logged, and the activity still finishes.
                intent.putExtra(ARGUMENT_SELECTED, nullableRequestCalendar?.calendar?.calendarId?.toInt())
                setResult(Activity.RESULT_CANCELED, intent)
            } catch (error: Exception) {
                Timber.e(error)
                error.printStackTrace()
            }
            finish()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Starts the reservation with the latest loaded request. When no data has loaded, it shows an
     * error dialog instead.
     */
    private fun openBooking() {
        viewModel.data.value?.also { requestCalendar ->
            Intent(this, ReservationActivity::class.java).also { intent ->
                intent.putExtra(ARGUMENT_REQUEST, requestCalendar)
                // The result is matched in onActivityResult through REQUEST_CODE_RESERVATION.
                startActivityForResult(intent, REQUEST_CODE_RESERVATION)
            }
        }
            ?: run {
                MaterialAlertDialogBuilder(this)
                    .setMessage(R.string.common_app_error)
                    .setPositiveButton(android.R.string.yes) { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
            }
    }

    /**
     * Writes the key that onCreate and onRestoreInstanceState read back after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(ARGUMENT_CALENDAR, nullableRequestCalendar)
        super.onSaveInstanceState(outState)
    }

    /**
     * Runs after onStart on recreation and reassigns the request from the same saved key that
     * onCreate already read.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        nullableRequestCalendar = savedInstanceState.getSerializable(ARGUMENT_CALENDAR) as RequestCalendar
    }

    /**
     * The progress bar is only an estimate. It animates from 1 to 95 over 30 seconds with
     * deceleration, so it never reports completion on its own. The null check keeps repeated
     * Loading emissions from restarting it, and false cancels it, resets it to 0 and hides it.
     */
    private fun runAnimateProgressBar(animate: Boolean) {
        if (animate) {
            if (objectAnimator == null) {
                findViewById<ProgressBar>(R.id.progressBar).progress = 0
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                objectAnimator = ObjectAnimator.ofInt(
                    findViewById<ProgressBar>(R.id.progressBar),
                    "progress",
                    1, 95
                )
                objectAnimator?.duration = 30_000L
                objectAnimator?.interpolator = DecelerateInterpolator()
                objectAnimator?.start()
            }
        } else {
            stopAnimateProgressBar()
            findViewById<ProgressBar>(R.id.progressBar).progress = 0
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    /**
     * Removes the update listeners, cancels, and clears the field so the next Loading state
     * creates a fresh animator starting from 0.
     */
    private fun stopAnimateProgressBar() {
        objectAnimator?.also {
            it.removeAllUpdateListeners()
            it.cancel()
        }
        objectAnimator = null
    }

    /**
     * Cancels the animation when the activity leaves the screen; the bar stays visible at its
     * current progress until the next loading state.
     */
    override fun onStop() {
        stopAnimateProgressBar()
        super.onStop()
    }

    /**
     * Only the reservation request is handled. FLIGHT_BOOKING_RESULT is forwarded to this
     * activity's caller and the activity finishes, while any other result keeps the detail open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Timber.treeCount() > 0) Timber.i("onActivityResult requestCode: $requestCode, resultCode: $resultCode")

        when (requestCode) {
            REQUEST_CODE_RESERVATION -> {
                if (resultCode == FLIGHT_BOOKING_RESULT) {
                    setResult(FLIGHT_BOOKING_RESULT)
                    finish()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        /**
         * Extra and saved-state keys. ARGUMENT_REQUEST also carries the request to
         * ReservationActivity.
         */
        private const val ARGUMENT_REQUEST = "argRequest"
        private const val ARGUMENT_CALENDAR = "argCalendar"
        private const val ARGUMENT_SELECTED = "argSelected"
        private const val ARGUMENT_OPENED_FROM_SEARCH = "argOpenedFromSearch"
        /**
         * Request code for the reservation screen, matched in onActivityResult.
         */
        private const val REQUEST_CODE_RESERVATION = 1006
        /**
         * Result code expected from the reservation screen and passed on unchanged to this
         * activity's caller.
         */
        private const val FLIGHT_BOOKING_RESULT = 6969
    }
}
