/*
 * Shows a scrollable month calendar where the user picks a departure day and, for round trips, a
 * return day. The selection state (startDate, endDate, isSelectionArrival) and the request live in
 * the shared view model. Day clicks write to that state and then force a full calendar redraw, and
 * each day's bind reads the state back. LiveData observers rebuild the calendar, tabs and bottom
 * price bar when days reload, the calendar data changes or loading states change. Two tabs choose
 * whether the next click sets the departure or the return day.
 */
package com.pellatia.flight.ui.calendar.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.utils.yearMonth
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.daysOfWeekFromLocale
import com.caltadex.common.utils.extensions.getMonthYearSpannable
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.toDate
import com.caltadex.common.utils.extensions.toFreshLiveData
import com.caltadex.common.utils.extensions.twoLine
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import com.pellatia.flight.data.utils.managers.FacebookSDKManager
import com.pellatia.flight.ui.base.CalendarBaseFragment
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.calendar.adapter.day_calendar.DayViewContainer
import com.pellatia.flight.ui.calendar.adapter.day_calendar.MonthViewContainer
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.TextStyle
import timber.log.Timber

class CalendarDayFragment : CalendarBaseFragment() {
    companion object {
        fun newInstance() = CalendarDayFragment()
    }

    override var enableMenu: Boolean = true

    /**
     * Used twice: its first element sets the calendar's first day of week in initCalendar, and the
     * month header legend is filled by index from it, so the legend must not have more children
     * than this list has entries.
     */
    val daysOfWeek = daysOfWeekFromLocale()
    override var backIcon = R.drawable.ic_back

    override val layoutId = R.layout.fragment_calendar_day

    var canSelectDay: Boolean = true

    /**
     * Set to true in onStop, so the next onResume asks the view model to reload days. The first
     * onResume after a fresh creation sees false and does not reload.
     */
    var shouldReloadDays = false
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

            // A null bundle means the fragment was newly created rather than restored.
            if (savedInstanceState == null) {
                shouldReloadDays = false
            }

        // The tabs and the day and header binders are prepared here, but the month range comes
        // later, when the changed observer calls initCalendar.
        initTabLayout()
        prepareCalendar()
    }

    override fun onResume() {
        super.onResume()
        Timber.w("onResume shouldReloadDays: $shouldReloadDays")
        if (shouldReloadDays) {
            viewModel.reloadDays()
        }

    }

    override fun onStop() {
        super.onStop()
        Timber.w("onStop shouldReloadDays: 0 $shouldReloadDays")
        // Days are reloaded when the fragment comes back after being stopped
        shouldReloadDays = true
        Timber.w("onStop shouldReloadDays: 1 $shouldReloadDays")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // LOADING shows the overlay. Every other listed outcome, including ERROR and RESET, resets
        // the calendar data and rebuilds the binders, tabs and bottom bar, so a failed reload
        // still leaves a usable screen.
        observe(viewModel.reloadDays) {
            Timber.w("canReloadDays $it")
            when (it) {
                ApiResponse.Status.LOADING -> {
                    showLoading(true)
                }
                ApiResponse.Status.SUCCESS,
                ApiResponse.Status.ERROR,
                ApiResponse.Status.RESET -> {

                    viewModel.resetCalendarData()
                    prepareCalendar()
                    initTabLayout()
                    updateBottomPrice()
                    showLoading(false)
                }
                else -> {

                }
            }
        }

        // Recomputes the visible month range from the request's calendar each time the view model
        // reports a change.
        observe(viewModel.changed) {
            Timber.w("changed $it")
            initCalendar(viewModel.request.calendar)
        }
        observe(viewModel.loadingCombinations) {
            Timber.w("loading $it")
            showLoading(it == ApiResponse.Status.LOADING)
        }
        // Forces every visible day to rebind, so the days pick up the latest combination data.
        observe(viewModel.dayCombinationLoading) {
            Timber.w("dayCombinationLoading $it")
            requireView().findViewById<CalendarView>(R.id.calendarView).notifyCalendarChanged()
        }
        observe(viewModel.togglePriceContainer) {
            updateBottomPrice()
        }
        // On SUCCESS, flights count as found only when tripsThere is non-empty and the trip is
        // either one-way or tripsBack is non-empty. For example, a round trip with three outbound
        // trips and an empty tripsBack shows the activity's "flights unavailable" state. Its
        // callback hides the loader and clears the activity's flag again.
        observe(viewModel.loadingItinerary.toFreshLiveData()) {
            when (it.status) {
                ApiResponse.Status.LOADING -> {
                    showLoading(true)
                }
                ApiResponse.Status.SUCCESS -> {
                    if (it.data?.tripsThere?.isEmpty() == false && (viewModel.isOneWay() || it.data?.tripsBack?.isEmpty() == false)) {
                        showLoading(false)
                    } else {
                        showLoading(false)
                        (activity as? CalendarActivity)?.let {
                            it.findViewById<StateView>(R.id.activityStateView).flightsUnavailable(true) {
                                it.findViewById<StateView>(R.id.activityStateView).loading(false)
                                it.showingFlightsUnavailable = false
                            }
                            it.showingFlightsUnavailable = true
                        }
                    }
                }
                ApiResponse.Status.ERROR -> {
                    showLoading(false)
                    // The error's own message is used when present, otherwise a generic string
                    // resource.
                    activity?.let { ctx ->
                        ctx.showSnack(it.error?.message ?: getString(R.string.common_base_error))
                    }
                }
                else -> {

                }
            }

        }
    }

    /**
     * The continue and price bar shows as soon as either date is set. With a departure date and a
     * null arrival date, show is true.
     */
    fun updateBottomPrice() {
        val ctx = (activity as CalendarActivity)
        val show = !(viewModel.request.departureDate == null && viewModel.request.arrivalDate == null)
        ctx.toggleContinue(show, show)
        ctx.updatePrice()
    }

    private fun prepareCalendar() {
        // The click lambda passed to each DayViewContainer receives the clicked date, the calendar
        // day and that day's data, and applies the selection to the view model.
        requireView().findViewById<CalendarView>(R.id.calendarView).dayBinder = object : DayBinder<DayViewContainer> {
            override fun create(view: View) = DayViewContainer(view) { date, day, dayData ->
                // Days without data, unavailable days and days of other months only refresh the calendar
                if (dayData?.date == null || dayData.available == false || day.owner != DayOwner.THIS_MONTH) {
                    requireView().findViewById<CalendarView>(R.id.calendarView).notifyCalendarChanged()
                    return@DayViewContainer
                }
                // In one-way mode every click replaces the departure and clears any arrival, and
                // the tab stays in departure mode.
                if (viewModel.request.useOneWay) {
                    Timber.w("isSelectionArrival oneWay: ${viewModel.request.useOneWay}: ${viewModel.isSelectionArrival} [startDate: ${viewModel}.startDate, endDate: ${viewModel}.endDate]")

                    viewModel.isSelectionArrival = false
                    viewModel.startDate = date
                    viewModel.request.departureDate = viewModel.startDate?.toDate()
                    viewModel.request.departureDay = dayData
                    viewModel.request.arrivalDay = null
                    viewModel.request.arrivalDate = null
                    Timber.w("isSelectionArrival oneWay: ${viewModel.request.useOneWay}: ${viewModel.isSelectionArrival} [startDate: ${viewModel}.startDate, endDate: ${viewModel}.endDate]")
                } else {
                    Timber.w("isSelectionArrival oneWay: ${viewModel.request.useOneWay}: ${viewModel.isSelectionArrival} [startDate: ${viewModel}.startDate, endDate: ${viewModel}.endDate]")
                    // In return mode the clicked date becomes endDate, and prepareCombinations
                    // receives both dates plus the clicked day's data.
                    if (viewModel.isSelectionArrival) {
                        if (viewModel.endDate != null) {
                        }

                        viewModel.endDate = date
                        viewModel.prepareCombinations(viewModel.startDate?.toDate(), viewModel.endDate?.toDate(), dayData)
                    } else {
                        if (viewModel.startDate != null) {
                        }
                        viewModel.startDate = date

                        // A return before the new departure is dropped. With an end date of 10
                        // March, picking 12 March as the start clears the end date, so only the
                        // start goes to prepareCombinations.
                        viewModel.endDate?.let {
                            if (it.isBefore(viewModel.startDate)) {
                                viewModel.endDate = null
                            }
                        }

                        viewModel.prepareCombinations(viewModel.startDate?.toDate(), viewModel.endDate?.toDate(), dayData)
                    }
                }
                // For round trips, focus moves to the return tab after a pick. The only exception
                // is return mode with no departure chosen, which sends the user back to the
                // departure tab. setTabLayout also refreshes both tab labels with the chosen
                // dates.
                if (!viewModel.request.useOneWay) {
                    if (viewModel.isSelectionArrival && viewModel.startDate == null) {
                        setTabLayout(0)
                    } else {
                        setTabLayout(1)
                    }
                }
                updateBottomPrice()

                // The content view event is logged only once the request reports it can continue.
                if (viewModel.request.getCanContinue()) {
                    FacebookSDKManager.logContentView(viewModel.request)
                }

                requireView().findViewById<CalendarView>(R.id.calendarView).notifyCalendarChanged()
            }

            // Every bind copies the current view model state into the container. That is why each
            // change to the selection is followed by notifyCalendarChanged: visible days keep
            // their old look until they are rebound.
            override fun bind(container: DayViewContainer, day: CalendarDay) {
                container.day = day
                container.dayData = viewModel.getDayDataByDate(day.date)
                container.departureDate = viewModel.startDate
                container.arrivalDate = viewModel.endDate
                container.selectedMonth = viewModel.selectedMonth
                container.bind(viewModel.showPrices, viewModel.getPrices(), viewModel.isSelectionArrival)
            }
        }
        requireView().findViewById<CalendarView>(R.id.calendarView).monthHeaderBinder =
            object : MonthHeaderFooterBinder<MonthViewContainer> {
                override fun create(view: View) = MonthViewContainer(view)
                override fun bind(container: MonthViewContainer, month: CalendarMonth) {
                    // The legend children are matched by position with daysOfWeek, so the header
                    // order follows the same locale-based first day used in setup.
                    container.textView.text = month.yearMonth.getMonthYearSpannable()
                    container.legendLayout.children.forEachIndexed { index, child ->
                        (child as TextView).text = daysOfWeek[index].getDisplayName(TextStyle.SHORT_STANDALONE, Locale.getDefault())
                    }
                }
            }
    }

    /**
     * The range runs from the first to the last active month of the calendar. If either end is
     * missing, for example when there are no active months, both ends fall back to the current
     * month, giving a one-month calendar.
     */
    private fun initCalendar(calendar: Calendar) {

        val firstMonthData = calendar.getAllActiveMonths().firstOrNull()
        var startMonth: YearMonth? = firstMonthData?.localDate?.yearMonth
        var endMonth: YearMonth? = calendar.getAllActiveMonths().lastOrNull()?.localDate?.yearMonth
        if (startMonth == null || endMonth == null) {
            startMonth = LocalDate.now().yearMonth
            endMonth = LocalDate.now().yearMonth
        }
        requireView().findViewById<CalendarView>(R.id.calendarView).setup(
            startMonth, endMonth, daysOfWeek.first())
        // After setup, the calendar scrolls to the month the view model last had selected, if
        // there is one.
        viewModel.selectedMonth?.let {
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToMonth(it.localDate.yearMonth)
        }

    }


    /**
     * Existing tabs are removed first, so repeated calls during reloads still leave exactly two
     * tabs. The second argument of each addTab selects the departure tab or the return tab to
     * match isSelectionArrival.
     */
    private fun initTabLayout() {
        requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.tab_day).apply {
            customView?.apply {
                this.findViewById<ImageView>(R.id.tabIcon)?.apply {
                    setImageResource(R.drawable.ic_calendar_departure)

                }
                this.findViewById<TextView>(R.id.tabText)?.apply {
                    text = twoLine(R.string.calendars_date_of_departure)
                }
            }
        }, !viewModel.isSelectionArrival)

        requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setCustomView(R.layout.tab_day).apply {
            customView?.apply {
                this.findViewById<ImageView>(R.id.tabIcon)?.apply {
                    setImageResource(R.drawable.ic_calendar_arrival)

                }
                this.findViewById<TextView>(R.id.tabText)?.apply {
                    text = twoLine(R.string.calendars_date_of_return)
                }
            }
        }, viewModel.isSelectionArrival)
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.i("onTabSelected position: ${tab?.position}")
                // Position 1 is the return tab, and any other position, including a null tab,
                // means departure mode.
                viewModel.isSelectionArrival = ((tab?.position == 1))
                calendarDescriptionTextView.text = getString(if (viewModel.isSelectionArrival) R.string.calendars_select_time_of_return else R.string.calendars_select_time_of_departure)
                // The calendar has an adapter only after setup in initCalendar, so a tab change
                // before the first data arrives skips the redraw.
                if (requireView().findViewById<CalendarView>(R.id.calendarView)?.adapter != null) {
                    requireView().findViewById<CalendarView>(R.id.calendarView)?.notifyCalendarChanged()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Timber.i("onTabUnselected position: ${tab?.position}")

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                Timber.i("onTabReselected position: ${tab?.position}")

                // Reselecting re-asserts the mode in case it was changed in code without a tab
                // change.
                viewModel.isSelectionArrival = ((tab?.position == 1))

            }
        })

        // One-way trips need only a departure day, so the tab strip is hidden.
        requireView().findViewById<TabLayout>(R.id.tabLayout).isVisible = !viewModel.isOneWay()
        Timber.i("prepareHeader tabLayout.isVisible:${requireView().findViewById<TabLayout>(R.id.tabLayout).isVisible} viewModel.isOneWay: ${viewModel.isOneWay()}")

    }

    /**
     * The flag is set before selectTab so the state is already correct if the selection listener
     * runs. Selecting position 1 puts the next click in return mode.
     */
    fun setTabLayout(toPosition: Int = 0) {
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)?.customView?.apply {
            this.findViewById<TextView>(R.id.tabText)?.apply {
                text = twoLine(R.string.calendars_date_of_departure, viewModel.startDate)
            }
        }
        requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.customView?.apply {
            this.findViewById<TextView>(R.id.tabText)?.apply {
                text = twoLine(R.string.calendars_date_of_return, viewModel.endDate)
            }
        }
        viewModel.isSelectionArrival = ((toPosition == 1))

        requireView().findViewById<TabLayout>(R.id.tabLayout).selectTab(requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(toPosition))
    }

    /**
     * Entering the day page drops any previously chosen itinerary and hides the continue bar until
     * a date is picked again. The fragment container is then shown through the activity with a
     * 0.5f value.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        val ctx = (activity as CalendarActivity)
        viewModel.currentSelectItemId = CalendarPage.Day
        calendarDescriptionTextView.text = ctx.getString(if (viewModel.isSelectionArrival) R.string.calendars_select_time_of_return else R.string.calendars_select_time_of_departure)
        calendarCarriersView.visibility = View.VISIBLE
        calendarPriceTextView.visibility = View.GONE
        viewModel.request.itinerary = null
        ctx.toggleContinue(false, false)
        ctx.toggleFragmentContainer(true, false, 0.5f)
        ctx.findViewById<LinearLayout>(R.id.calendarDayContainer).requestLayout()
    }

    /**
     * While loading, the state view gets the overlay colour and the continue button is disabled.
     * Afterwards the background returns to normal and the button follows getCanContinue.
     */
    override fun showLoading(enable: Boolean) {

        canSelectDay = !enable
        requireView().findViewById<StateView>(R.id.stateView).background =
            ColorDrawable(ContextCompat.getColor(requireView().findViewById<StateView>(R.id.stateView).context, if (enable) R.color.colorOverlay else R.color.colorBackground))
        requireView().findViewById<StateView>(R.id.stateView).loading(enable)

        activity?.let { it.findViewById<MaterialButton>(R.id.bottomContinueButton)?.isEnabled = if (enable) false else viewModel.request.getCanContinue() }
    }

}
