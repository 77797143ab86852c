/*
 * Shows the month-selection page of the calendar flow as a three-column vertical grid. Tapping a
 * month stores it in the shared view model, clears the day data and switches the host
 * CalendarActivity to the Day page. The number of months that fit on screen is derived from the
 * calendar container's height. prepareHeader recomputes that number after a layout pass and posts
 * viewModel.changed. The observer registered in onActivityCreated reacts by rebuilding the adapter
 * from viewModel.request.calendar. The observer relies on calendarAdapter, which onViewCreated has
 * already initialised because that callback runs first.
 */
package com.pellatia.flight.ui.calendar.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.recyclerview.LockableGridLayoutManager
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import com.pellatia.flight.ui.base.CalendarBaseFragment
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.calendar.adapter.MonthAdapter
import timber.log.Timber

class CalendarMonthFragment : CalendarBaseFragment() {
    companion object {
        fun newInstance() = CalendarMonthFragment()
    }

    private lateinit var calendarAdapter: MonthAdapter
    private lateinit var lockableLayoutManager: LockableGridLayoutManager

    override var enableMenu: Boolean = true
    override var backIcon: Int = R.drawable.ic_back
    override val layoutId: Int = R.layout.fragment_calendar_month

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Three columns, vertical, not reversed; scrolling starts enabled.
        lockableLayoutManager = LockableGridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false)
            .apply {
                isScrollEnabled = true
            }

        // The selected month is stored before resetCalendarData and the page switch, so the Day
        // page can read it. The cast fails if the host activity is not a CalendarActivity.
        calendarAdapter = MonthAdapter(onItemClicked = {
            viewModel.selectedMonth = it
            viewModel.resetCalendarData()
            (activity as CalendarActivity).replaceFragment(CalendarPage.Day)
        })
        // This is only a first estimate, since the container may not be laid out yet and its
        // height can still be 0. The layout listener in prepareHeader replaces it with a measured
        // value.
        calendarAdapter.maxVisibleItemPosition =
            viewModel.getMaxPosition(calendarContainer.height)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .apply {
                setHasFixedSize(true)
                layoutManager = lockableLayoutManager
                adapter = calendarAdapter
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Logging only happens when a Timber tree is planted.
        if (Timber.treeCount() > 0) {
            Timber.i("calendarContainer: ${calendarContainer.height}")
        }

        // Each change first empties the adapter and notifies it, then calls setData. The grid is
        // therefore rebuilt from the request calendar rather than merged with the old items.
        observe(viewModel.changed) {
            calendarAdapter.items = arrayListOf()
            calendarAdapter.notifyDataSetChanged()
            calendarAdapter.setData(viewModel.request.calendar)
            if (Timber.treeCount() > 0) {
                Timber.i("extendedAllMonths lockableLayoutManager: canScroll: ${calendarAdapter.canScroll} [items: ${calendarAdapter.items.size} max: ${calendarAdapter.maxVisibleItemPosition}]")
            }
        }
    }

    override fun prepareHeader(item: RequestCalendar?) {
        item.apply {

            (activity as CalendarActivity).apply {
                // Marks Month as the current page in the shared view model.
                viewModel.currentSelectItemId = CalendarPage.Month

                calendarDescriptionTextView.text =
                    getString(R.string.calendars_select_month_of_departure)
                calendarCarriersView.visibility = View.GONE
                calendarPriceTextView.visibility = View.GONE
                toggleContinue(false, false)
                toggleFragmentContainer(true, true)

                // A new listener is added each time prepareHeader runs. Each one removes itself on
                // its first callback, so it recomputes the limit only once.
                findViewById<ConstraintLayout>(R.id.contentConstraintLayout).addOnLayoutChangeListener(object :
                    View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Runs once: recompute the visible months after the first layout pass
                        view.removeOnLayoutChangeListener(this)
                        // The limit is recomputed from the container's real height after layout.
                        // Posting changed then makes the observer in onActivityCreated reload the
                        // items against this new limit.
                        calendarAdapter.maxVisibleItemPosition =
                            viewModel.getMaxPosition(findViewById<FrameLayout>(R.id.calendarContainer).height)

                        viewModel.changed.postValue(true)
                    }
                })
            }
        }
    }

    /**
     * Shows or hides the loading state on the page's StateView.
     */
    override fun showLoading(enable: Boolean) {
        requireView().findViewById<StateView>(R.id.stateView).loading(enable)
    }
}
