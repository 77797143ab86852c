/*
 * Runs a step-by-step flight calendar booking flow, showing one fragment per CalendarPage step
 * (Passengers, Month, Day, Time) in a single container and then handing off to a detail activity.
 * The chosen Calendar is kept in the companion object, so the Koin-built CalendarViewModel and
 * this activity read the same instance. onCreate must resolve it from intent extras, a deep-link
 * URI or saved state before the first fragment is shown. The bottom continue button moves forward
 * based on viewModel.currentSelectItemId, which replaceFragment sets, while view-model LiveData
 * observers redraw the toolbar and header, switch pages and show error overlays on the shared
 * StateView.
 */
package com.pellatia.flight.ui.calendar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentManager
import com.google.android.material.button.MaterialButton
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.ui.custom.CarrierView
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.formatPriceComplete
import com.caltadex.common.utils.extensions.formatPricePerPerson
import com.caltadex.common.utils.extensions.getDimens
import com.caltadex.common.utils.extensions.handleUrlClick
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.matchesCalendarIdFormat
import com.caltadex.common.utils.postPushEvent
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import com.pellatia.flight.data.domain.models.enums.CalendarPage.Day
import com.pellatia.flight.data.domain.models.enums.CalendarPage.Detail
import com.pellatia.flight.data.domain.models.enums.CalendarPage.Month
import com.pellatia.flight.data.domain.models.enums.CalendarPage.Passengers
import com.pellatia.flight.data.domain.models.enums.CalendarPage.Time
import com.pellatia.flight.ui.base.CalendarBaseFragment
import com.pellatia.flight.ui.calendar.detail.CalendarFlightDetailActivity
import com.pellatia.flight.ui.calendar.fragments.CalendarDayFragment
import com.pellatia.flight.ui.calendar.fragments.CalendarMonthFragment
import com.pellatia.flight.ui.calendar.fragments.CalendarPassengersFragment
import com.pellatia.flight.ui.calendar.fragments.CalendarTimeFragment
import java.net.URL
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber

open class CalendarActivity : BaseActivity() {

    /**
     * Static across all instances: calendar outlives this activity, and resetOnResume carries a
     * reset request from onActivityResult to the next onResume, which clears it.
     */
    companion object {
        var calendar: Calendar? = null
        var resetOnResume = false
    }

    override val layoutId: Int = R.layout.activity_calendar
    /**
     * Nothing in this class sets this to true; while it is true, the next back press only hides
     * the state view and clears the flag.
     */
    var showingFlightsUnavailable: Boolean = false

    // extras
    private val argCalendarId = "argCalendarId"
    /**
     * The same key is used for the intent extra and the saved-state bundle, so a restored activity
     * reads back the same value that onSaveInstanceState wrote.
     */
    private val argCalendar = "argCalendar"

    /**
     * Koin passes the companion calendar as it is when viewModel is first accessed, so every path
     * in onCreate assigns calendar before anything touches viewModel.
     */
    val viewModel: CalendarViewModel by viewModel {
        parametersOf(
            calendar
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val toolbar = supportActionBar
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true)
            toolbar.setDisplayShowTitleEnabled(false)
        }

        toolbarTitle = findViewById(R.id.toolbarTitle)
        toolbarSubtitle = findViewById(R.id.toolbarSubtitle)

        // On first launch the calendar is resolved in order: serializable extra, then the id extra
        // (an intent with only argCalendarId "abc" gives Calendar("abc")), then the deep-link URI,
        // and finally an empty-id Calendar, so calendar is never null afterwards.
        if (savedInstanceState == null) {
            intent?.run {
                calendar = getSerializableExtra(argCalendar) as? Calendar
                if (calendar == null && getStringExtra(argCalendarId) != null) calendar =
                    Calendar(getStringExtra(argCalendarId) ?: "")
                if (calendar == null) parseIntentDataIfPresent()
                if (calendar == null) calendar = Calendar("")
            }

            // Clearing the back stack makes Passengers the only entry, which is why onBackPressed
            // treats a count of 1 as the last page and finishes.
            replaceFragment(Passengers, true)
            val utm = intent.getStringExtra("argUtm")
            if (!utm.isNullOrEmpty())
                postPushEvent(this, utm)

        } else {
            // After recreation the flow always restarts at Passengers through reset(); the step
            // that was showing is not restored.
            calendar = savedInstanceState.getSerializable(argCalendar) as? Calendar
            reset()
        }
        updateHeader()

        findViewById<MaterialButton>(R.id.bottomContinueButton).run {
            visibility = View.VISIBLE
            setOnClickListener {
                // Day does not change the page here: loadItinerary runs, and any move to the next
                // page has to arrive through the changeScreenPage observer. Pages not listed do
                // nothing.
                when (viewModel.currentSelectItemId) {
                    Passengers -> {
                        replaceFragment(Month)
                    }
                    Month -> {
                        replaceFragment(Day)
                    }
                    Day -> {
                        viewModel.loadItinerary()
                    }
                    Time -> {
                        openDetail()
                    }
                    else -> {
                    }
                }
            }
        }

        viewModel.changed.observe(this) {
            updateToolbar(viewModel.request)
        }
        // Unlike changed, initValues also redraws the header, which reads the companion calendar
        // rather than the request.
        viewModel.initValues.observe(this) {
            updateToolbar(viewModel.request)
            updateHeader()
        }

        // Only an explicit false counts as expired; the flag makes the back press and the
        // overlay's retry both go through reset().
        viewModel.validation.observe(this) {
            if (it == false) {
                showingSessionExpired = true
                findViewById<StateView>(R.id.activityStateView).sessionExpired(true) { reset() }
            }
        }

        // The page comes as a raw value turned into a CalendarPage; Detail starts the detail
        // activity, and every other page is pushed onto the back stack without clearing it.
        viewModel.changeScreenPage.observe(this) {
            val page = CalendarPage.fromValue(it)
            when (page) {
                Detail -> {
                    openDetail()
                }
                else -> {
                    replaceFragment(page)
                }
            }
        }
        // On ERROR, no connection gives a retry that resets, while a live connection shows the
        // calendar-unavailable state whose action closes the activity. Every other status only
        // hides the loading overlay.
        viewModel.loading.observe(this) {
            if (it == ApiResponse.Status.ERROR) {
                if (!isInternetAvailable()) {
                    findViewById<StateView>(R.id.activityStateView).noInternet(true) { reset() }
                } else {
                    findViewById<StateView>(R.id.activityStateView).calendarUnavailable(
                        true,
                        viewModel.request.calendar.toCity,
                        getString(R.string.calendars_select_another_special_deal)
                    ) {
                        finish()
                    }
                }
            } else {
                findViewById<StateView>(R.id.activityStateView).loading(false)
            }
        }
    }

    /**
     * Shared restart path used by retry actions, back on an expired session, onResume and deep
     * links: it clears the expiry flag, resets the view model and rebuilds the back stack with
     * Passengers alone.
     */
    fun reset() {
        showingSessionExpired = false
        viewModel.reset()
        replaceFragment(Passengers, true)
    }

    override fun onResume() {
        super.onResume()
        findViewById<StateView>(R.id.activityStateView).loading(false)

        // The flag is cleared after reset() so the restart happens once per result that requested
        // it.
        if (resetOnResume) {
            reset()
            resetOnResume = false
        }
    }


    private var showingSessionExpired = false
    /**
     * Request code 1006 is matched in onActivityResult. overridePendingTransition(0, 0) removes
     * the enter and exit animation of the launch.
     */
    private fun openDetail() {
        val detailIntent = Intent(this, CalendarFlightDetailActivity::class.java)
        detailIntent.putExtra("argRequest", viewModel.request)
        startActivityForResult(detailIntent, 1006)

        overridePendingTransition(0, 0)
    }

    /**
     * The title falls back from destination.city to toCity. With no calendar, the image gets a
     * null URL and the carriers view gets an empty list.
     */
    private fun updateHeader() {
        findViewById<ImageView>(R.id.imageView)
            .loadImageWithDefaultSettings(calendar?.getImageUrl())
        findViewById<TextView>(R.id.calendarTitleTextView).text =
            calendar?.destination?.city ?: calendar?.toCity
        findViewById<TextView>(R.id.calendarDescriptionTextView).run {
            text = getString(R.string.calendars_select_ticket_type_and_pax_num)
            visibility = View.VISIBLE
        }
        findViewById<CarrierView>(R.id.calendarCarriersView).run {
            visibility = View.VISIBLE
            add(calendar?.airlines ?: listOf())
        }
    }

    lateinit var toolbarTitle: TextView
    lateinit var toolbarSubtitle: TextView

    /**
     * Both toolbar views are hidden while the texts are built and shown again at the end. A null
     * title or subtitle leaves that view visible with no text.
     */
    fun updateToolbar(request: RequestCalendar) {
        request.calendar.let {
            toolbarTitle.visibility = View.GONE
            toolbarSubtitle.visibility = View.GONE

            val toolbarTitleText = when {
                // Multi-city titles use city codes. If destination A, departureBack B and
                // destinationBack C have codes that differ between A and B, the four-code format
                // is used (departure, A, B, C). If A and B share a code, the three-code format
                // drops B. A missing departure code gives a null title.
                it.isMultiCity() -> {
                    if (it.destination?.cityCode != it.departureBack?.cityCode) {
                        if (it.departure?.cityCode != null) getString(
                            R.string.calendar_toolbar_multi_title,
                            it.departure?.cityCode ?: "",
                            it.destination?.cityCode ?: "",
                            it.departureBack?.cityCode ?: "",
                            it.destinationBack?.cityCode ?: ""
                        ) else null
                    } else {
                        if (it.departure?.cityCode != null) getString(
                            R.string.calendar_toolbar_multiple_title,
                            it.departure?.cityCode ?: "",
                            it.destination?.cityCode ?: "",
                            it.destinationBack?.cityCode ?: ""
                        ) else null
                    }
                }
                else -> when (request.useOneWay) {
                    true -> {
                        if (it.departure?.city != null) getString(
                            R.string.calendar_toolbar_title,
                            it.departure?.city ?: "",
                            it.destination?.city ?: ""
                        ) else null
                    }
                    false -> {
                        if (it.departure?.city != null) getString(
                            R.string.calendar_toolbar_return_title,
                            it.departure?.city ?: "",
                            it.destination?.city ?: ""
                        ) else null
                    }
                }
            }
            toolbarTitle.text = toolbarTitleText

            // The plural form follows the passenger count, and the arguments are the trip-type
            // label and that count: 3 passengers one-way selects the quantity-3 form with (one-way
            // label, 3). Null paxTypes gives no subtitle.
            val cons =
                if (it.paxTypes != null) if (request.useOneWay) resources.getQuantityString(
                    R.plurals.toolbar_persons,
                    it.paxTypes?.count?: 0,
                    getString(R.string.common_one_way),
                    it.paxTypes?.count?: 0
                ) else resources.getQuantityString(
                    R.plurals.toolbar_persons,
                    it.paxTypes?.count?: 0,
                    getString(R.string.flights_return),
                    it.paxTypes?.count ?: 0
                )
                else null
            toolbarSubtitle.text = cons

            findViewById<MaterialButton>(R.id.bottomContinueButton).run {
                // Needs at least one passenger; updatePrice later sets the same button from
                // getCanContinue instead.
                isEnabled = (it.paxTypes?.count ?: 0) > 0
            }
        }

        toolbarTitle.visibility = View.VISIBLE
        toolbarSubtitle.visibility = View.VISIBLE
    }

    /**
     * Checked in order: expired session, unavailable overlay, more than one fragment on the back
     * stack, then finish. From Passengers, the root entry, back closes the activity.
     */
    override fun onBackPressed() {
        if (showingSessionExpired) {
            reset()
        } else if (showingFlightsUnavailable) {
            findViewById<StateView>(R.id.activityStateView).loading(false)
            showingFlightsUnavailable = false
        } else if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStackImmediate()
            findViewById<StateView>(R.id.activityStateView).loading(false)
        } else {
            finishActivity()
        }
    }

    /**
     * Open so a subclass can change how the flow closes when back is pressed at its root.
     */
    open fun finishActivity() {
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // At the first step, up finishes with the shared-element transition; elsewhere it
                // acts exactly like back.
                if (viewModel.currentSelectItemId == Passengers) supportFinishAfterTransition()
                else onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(argCalendar, calendar)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        calendar = savedInstanceState.getSerializable(argCalendar) as Calendar
    }

    /**
     * onActivityResult runs before onResume, so setting resetOnResume here makes the following
     * onResume restart the flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.i("onActivityResult requestCode: $requestCode, resultCode: $resultCode")

        if (requestCode == 1006 && resultCode == Activity.RESULT_OK) {
            // A successful return from the detail activity (request 1006) drops the itinerary held
            // on the request.
            viewModel.request.itinerary = null
        } else if (requestCode == 1006 && resultCode == 6969) {
            resetOnResume = true
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Pages without a fragment, such as Detail, fall back to Passengers. Each call adds a
     * back-stack entry, so the stack grows by one per step unless clearBackStack is set.
     */
    fun replaceFragment(calendarPage: CalendarPage, clearBackStack: Boolean = false) {
        val fragment: CalendarBaseFragment = when (calendarPage) {
            Passengers -> CalendarPassengersFragment.newInstance()
            Month -> CalendarMonthFragment.newInstance()
            Day -> CalendarDayFragment.newInstance()
            Time -> CalendarTimeFragment.newInstance()
            else -> CalendarPassengersFragment.newInstance()
        }

        if (clearBackStack) {
            // popBackStack is asynchronous, but it is queued before the commit below, so the old
            // entries are removed before the new fragment is added.
            supportFragmentManager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.calendarContainer, fragment, FRAGMENT_TAG)
            .addToBackStack(null)
            .commit()

        // Set right away, before the queued transaction runs, so the continue button's next click
        // already sees the new page.
        viewModel.currentSelectItemId = calendarPage
    }

    /**
     * Price texts and the continue button's enabled state all come from the current request; the
     * total uses the passenger count, or 0 if there are none.
     */
    fun updatePrice() {
        findViewById<TextView>(R.id.bottomPriceOverviewTextView).text =
            formatPricePerPerson(viewModel.request.getPricePerPerson())
        findViewById<TextView>(R.id.bottomPriceDescriptionTextView).text =
            formatPriceComplete(
                viewModel.request.getTotalPrice(),
                false,
                count = viewModel.request.calendar.paxTypes?.count ?: 0
            )

        findViewById<MaterialButton>(R.id.bottomContinueButton).run {
            isEnabled = viewModel.request.getCanContinue()
        }
    }

    /**
     * top picks the container's top margin (true gives the small header size), and fullHeight
     * picks the header's height. For example, top=true with fullHeight=false makes both the margin
     * and the header small. carrierBias is the carriers view's vertical bias, with 1 as the
     * default.
     */
    fun toggleFragmentContainer(
        top: Boolean,
        fullHeight: Boolean = true,
        carrierBias: Float = 1f
    ) {
        val constraint = findViewById<ConstraintLayout>(R.id.contentConstraintLayout)
        // The layout's constraints are cloned, changed and applied back; only the three settings
        // below change.
        ConstraintSet()
            .run {
                clone(constraint)

                setMargin(
                    R.id.calendarContainer, ConstraintSet.TOP, when (top) {
                        true -> getDimens(R.dimen.calendar_header_small).toInt()
                        false -> getDimens(R.dimen.calendar_header_full).toInt()
                    }
                )

                constrainHeight(
                    R.id.calendarHeaderView, when (fullHeight) {
                        true -> getDimens(R.dimen.calendar_header_full).toInt()
                        false -> getDimens(R.dimen.calendar_header_small).toInt()
                    }
                )

                setVerticalBias(R.id.calendarCarriersView, carrierBias)

                applyTo(constraint)
            }

        Timber.w("toggleFragmentContainer top: $top, fullHeight: $fullHeight carrierBias:$carrierBias")
    }

    /**
     * show hides or reveals the whole continue container. showWithPrice shows the price panel and
     * makes the button wrap its content; otherwise the button spans the full width.
     */
    fun toggleContinue(show: Boolean, showWithPrice: Boolean = false) {
        findViewById<LinearLayout>(R.id.bottomPriceOverview)
            .visibility = if (showWithPrice) View.VISIBLE else View.GONE

        if (showWithPrice) {
            findViewById<MaterialButton>(R.id.bottomContinueButton)
                .layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            findViewById<MaterialButton>(R.id.bottomContinueButton)
                .layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        findViewById<LinearLayout>(R.id.continueContainer).run {
            visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * The URI goes through java.net.URL, so a scheme that URL rejects throws, is logged, and
     * clears the intent data. An empty path leaves the data in place and does nothing else.
     */
    fun parseIntentDataIfPresent() {
        intent?.data?.let { uri ->
            val urlString = uri.toString()

            if (urlString.isEmpty()) return

            try {
                val url = URL(urlString)
                var path: String = url.path ?: ""

                if (path.isNotEmpty()) {
                    // A path in calendar-id form uses its last segment as the id, so "/x/abc"
                    // gives Calendar("abc"). Other paths are passed to handleUrlClick.
                    if (path.matchesCalendarIdFormat()) {
                        calendar = Calendar(path.split("/").last())
                        // The calendar is also set on the view model, because an existing view
                        // model was built with the calendar it had before.
                        calendar?.run {
                            viewModel.calendar = this
                        }
                        reset()
                    } else {
                        handleUrlClick(urlString)
                    }
                    // The data is cleared once handled, so later passes through onCreate do not
                    // act on the same link again.
                    intent?.data = null
                }
            } catch (e: Exception) {
                intent?.data = null
                Timber.e(e)
            }
        }
    }
}
