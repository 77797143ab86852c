/*
 * Shows a calendar spanning from the current month to the same month a year ahead, where the user
 * picks a flight departure date, a return date or both, then hands the chosen dates back to the
 * caller as epoch-day extras. Launch extras are read lazily and passed into the view model, which
 * holds all selection state. The day binder writes each accepted tap into that state, and the two
 * tabs decide whether the next tap sets the departure or the return. After each accepted tap the
 * calendar is redrawn and the tab labels are refreshed, and the activity closes itself once the
 * view model reports canSave.
 */
package com.pellatia.flight.ui.flights.activities

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.yearMonth
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.daysOfWeekFromLocale
import com.caltadex.common.utils.extensions.getMonthYearSpannable
import com.caltadex.common.utils.extensions.twoLine
import com.pellatia.flight.R
import com.pellatia.flight.ui.calendar.adapter.day_calendar.MonthViewContainer
import com.pellatia.flight.ui.calendar.adapter.day_calendar.SimpleDayView
import kotlinx.android.synthetic.main.activity_flights_calendar.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import timber.log.Timber
import java.util.Locale

class FlightsCalendarActivity : BaseActivity() {

    override val layoutId = R.layout.activity_flights_calendar

    /**
     * Ordered from the locale's first day of week: the first entry starts each calendar row, and
     * index i labels the i-th legend cell in the month header.
     */
    val daysOfWeek = daysOfWeekFromLocale()

    /**
     * Defaults to false, so a launch without this extra shows both tabs and asks for a date range.
     */
    private val isSingleDateSelection by lazy {
        intent.getBooleanExtra("argFlightCalendarSingle", false)
    }

    /**
     * Defaults to true, so unless the caller says otherwise the first tap sets the departure date.
     */
    private val isDepartureSelection by lazy {
        intent.getBooleanExtra("argFlightCalendarDepartureOnly", true)
    }

    /**
     * Dates travel as epoch-day longs, and the -1 default marks a missing extra. Any negative
     * value becomes null, so dates before 1970 cannot be passed. A value of 0 becomes 1970-01-01.
     */
    private val startDate by lazy {
        intent?.let {
            val date = it.getLongExtra("argCalendarStartDate", -1)
            if (date > -1) {
                LocalDate.ofEpochDay(date)
            } else null
        }
    }

    private val endDate by lazy {
        intent?.let {
            val date = it.getLongExtra("argCalendarEndDate", -1)
            if (date > -1) {
                LocalDate.ofEpochDay(date)
            } else null
        }
    }

    /**
     * Built on first access with the four launch values in this order, which is when the lazy
     * extras are actually read.
     */
    val viewModel: FlightsCalendarViewModel by viewModel {
        parametersOf(isSingleDateSelection, isDepartureSelection, startDate, endDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.let {
            it.setDisplayUseLogoEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
            it.elevation = 0f
        }
        // The calendar must be set up and scrolled before the binders draw it, and the tabs read
        // view model state that is already initialised.
        initCalendar()
        prepareCalendar()
        initTabLayout()
    }

    /**
     * The up arrow returns the current selection through closeActivity instead of plain back
     * navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                closeActivity()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The result is always RESULT_OK. A date that is not chosen is put as a null extra, so the
     * caller has to handle its absence.
     */
    fun closeActivity() {
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("argCalendarStartDate", viewModel.actualStartDate?.toEpochDay())
                .putExtra("argCalendarEndDate", viewModel.actualEndDate?.toEpochDay())
        )
        finish()
    }

    private fun initCalendar() {
        // The second argument is the last month shown, so dates more than about a year ahead
        // cannot be displayed.
        calendarView.setup(LocalDate.now().yearMonth, LocalDate.now().plusYears(1).yearMonth, daysOfWeek.first())
        // Scrolls to the start date, falls back to the end date, and otherwise shows the current
        // month.
        val selectedDate = viewModel.startDate
        when {
            selectedDate != null -> {
                calendarView.scrollToMonth(selectedDate.yearMonth)
            }

            viewModel.endDate != null -> {
                calendarView.scrollToMonth(viewModel.endDate!!.yearMonth)
            }

            else -> {
                calendarView.scrollToMonth(LocalDate.now().yearMonth)
            }
        }
    }

    private fun prepareCalendar() {
        calendarView.dayBinder = object : DayBinder<SimpleDayView> {
            override fun create(view: View) = SimpleDayView(view) { date, calendarDay, day ->

                date?.let { selectedDate ->
                    // Past days cannot be selected
                    if (selectedDate == LocalDate.now() || selectedDate.isAfter(LocalDate.now())) {
                        // In departure mode, a tap after the known end date clears it. A tap after
                        // the selected end also drops that end, e.g. with the end on 10 June, a
                        // tap on 12 June sets the start to 12 June and leaves no end.
                        if (viewModel.isDepartureSelection) {
                            viewModel.endDate?.let {
                                if (selectedDate.isAfter(it)) {
                                    viewModel.endDate = null
                                }
                            }
                            viewModel.selectedEndDate?.let {
                                if (selectedDate.isAfter(it)) {
                                    viewModel.selectedStartDate = selectedDate
                                    viewModel.selectedEndDate = null
                                } else {
                                    viewModel.selectedStartDate = selectedDate
                                }
                            } ?: run {
                                viewModel.selectedStartDate = selectedDate
                            }
                        } else {
                            // The return mode mirrors departure mode: a tap before the current
                            // start clears that start and keeps the tapped day as the end.
                            viewModel.startDate?.let {
                                if (selectedDate.isBefore(it)) {
                                    viewModel.startDate = null
                                }
                            }
                            viewModel.selectedStartDate?.let {
                                if (selectedDate.isBefore(it)) {
                                    viewModel.selectedStartDate = null
                                    viewModel.selectedEndDate = selectedDate
                                } else {
                                    viewModel.selectedEndDate = selectedDate
                                }
                            } ?: run {
                                viewModel.selectedEndDate = selectedDate
                            }
                        }

                        // After a departure tap, focus moves to the return tab. After a return
                        // tap, it moves to the return tab only if a start exists, otherwise to the
                        // departure tab. setTabLayout also switches the view model's mode.
                        if (!viewModel.isSingleDateSelection) {
                            if (viewModel.isDepartureSelection || viewModel.selectedStartDate != null) {
                                setTabLayout(1)
                            } else {
                                setTabLayout(0)
                            }
                        }

                        // Every visible day re-binds, so the range highlight follows the new start
                        // and end.
                        calendarView.notifyCalendarChanged()

                        // The view model decides when the selection is complete, and the activity
                        // then closes with the result without any further input.
                        if (viewModel.canSave) {
                            closeActivity()
                        }
                    }
                }
            }

            override fun bind(container: SimpleDayView, day: CalendarDay) {
                // The day is stored on the container first, so its click callback can report which
                // date was tapped.
                container.day = day
                container.bind(viewModel.actualStartDate, viewModel.actualEndDate)
            }
        }

        calendarView.monthHeaderBinder = object : MonthHeaderFooterBinder<MonthViewContainer> {
            override fun create(view: View) = MonthViewContainer(view)

            override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                container.textView.text = month.yearMonth.getMonthYearSpannable()

                // Each legend child must be a TextView, and there must be no more children than
                // daysOfWeek entries, or the cast or the index lookup throws.
                container.legendLayout.children.forEachIndexed { index, view ->
                    (view as TextView).apply {
                        text = daysOfWeek[index].getDisplayName(TextStyle.SHORT_STANDALONE, Locale.getDefault())
                    }
                }
            }
        }

    }

    private fun initTabLayout() {
        // Animates the tabs when their two-line labels change size.
        tabLayout.layoutTransition = LayoutTransition()
        tabLayout.addTab(
            tabLayout.newTab().setCustomView(R.layout.tab_day).apply {
                customView?.apply {
                    findViewById<ImageView>(R.id.tabIcon)?.setImageResource(R.drawable.ic_calendar_departure)
                    findViewById<TextView>(R.id.tabText)?.apply {
                        text = twoLine(R.string.calendars_date_of_departure)
                    }
                }
            },
            viewModel.isDepartureSelection
        )

        tabLayout.addTab(
            tabLayout.newTab().setCustomView(R.layout.tab_day).apply {
                customView?.apply {
                    findViewById<ImageView>(R.id.tabIcon)?.setImageResource(R.drawable.ic_calendar_arrival)
                    findViewById<TextView>(R.id.tabText)?.apply {
                        text = twoLine(R.string.calendars_date_of_return)
                    }
                }
            },
            !viewModel.isDepartureSelection
        )

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Reselecting sets the mode again without redrawing. setTabLayout relies on this when
            // it selects the tab that is already current.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Timber.i("onTabReselected position: ${tab?.position}")
                viewModel.isDepartureSelection = tab?.position == 0
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Timber.i("onTabUnselected position: ${tab?.position}")
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.i("onTabSelected position: ${tab?.position}")
                // Position 0 is the departure tab and any other position is the return tab. A null
                // tab counts as return.
                viewModel.isDepartureSelection = tab?.position == 0
                calendarView?.notifyCalendarChanged()
            }

        })
        // In single-date mode the tabs stay hidden and their labels are never filled in.
        tabLayout.isVisible = !viewModel.isSingleDateSelection

        if (!viewModel.isSingleDateSelection) {
            updateTabText()
        }
    }

    /**
     * Refreshes both labels with the current dates, then sets the mode before selecting the tab,
     * so the listener then writes the same value again.
     */
    fun setTabLayout(toPosition: Int = 0) {
        tabLayout.getTabAt(0)?.customView?.apply {
            findViewById<TextView>(R.id.tabText)?.apply {
                text = twoLine(R.string.calendars_date_of_departure, viewModel.actualStartDate)
            }
        }

        tabLayout.getTabAt(1)?.customView?.apply {
            findViewById<TextView>(R.id.tabText)?.apply {
                text = twoLine(R.string.calendars_date_of_return, viewModel.actualEndDate)
            }
        }

        viewModel.isDepartureSelection = toPosition == 0
        tabLayout.selectTab(tabLayout.getTabAt(toPosition))
    }

    /**
     * Fills the labels with any dates passed at launch, without changing which tab is selected.
     */
    private fun updateTabText() {
        tabLayout.getTabAt(0)?.customView?.apply {
            findViewById<TextView>(R.id.tabText)?.apply {
                text = twoLine(R.string.calendars_date_of_departure, viewModel.actualStartDate)
            }
        }

        tabLayout.getTabAt(1)?.customView?.apply {
            findViewById<TextView>(R.id.tabText)?.apply {
                text = twoLine(R.string.calendars_date_of_return, viewModel.actualEndDate)
            }
        }
    }
}
