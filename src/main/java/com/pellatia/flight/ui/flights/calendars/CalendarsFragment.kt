/*
 * Shared base for screens that list flight calendars. It binds a view model's three state streams
 * to a RecyclerView, a loading state view, a pull-to-refresh layout and a no-internet banner. Each
 * Success from formState, state or shimmerState ends in submitList, which copies the view model's
 * items into the adapter and then calls the subclass's onListSubmitted hook. A failed load sets
 * finishedWithError, and a later network change or reload refetches only while that flag is true
 * and internet is available.
 */
package com.pellatia.flight.ui.flights.calendars

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.domain.models.calendar.Place
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.base.NavigationBaseFragment
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.ui.custom.SwipeToRefreshLayout
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.scrollToTop
import com.pellatia.flight.R
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.flights.adapter.FlightsFragmentAdapter
import timber.log.Timber

abstract class CalendarsFragment : NavigationBaseFragment(),
    InternetConnectionObserver, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by a FailedWithError state and cleared by Success; onNetworkAvailabilityChanged reads it
     * to decide whether to refetch.
     */
    var finishedWithError = false

    override val layoutId = R.layout.fragment_flights
    override val titleRes: Int? = R.string.common_main_menu_flights

    abstract val calendarsViewModel: CalendarsViewModel

    lateinit var flightsFragmentAdapter: FlightsFragmentAdapter

    abstract fun showEmptyView()

    abstract fun onListSubmitted()

    abstract fun startFilterActivity()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built before the observers subscribe, because any Success handler calls
        // submitList, which uses the lateinit adapter.
        initAdapter(view)
        initObserve()
    }

    open fun initObserve() {
        observe(calendarsViewModel.formState) {
            when (it) {
                Loading -> requireView().findViewById<StateView>(R.id.recyclerViewState).loading(true)
                Success -> submitList()
                else -> Unit
            }
        }
        observe(calendarsViewModel.state) {
            // Every emission stops the pull-to-refresh spinner, whether the load succeeded or
            // failed.
            requireView().findViewById<SwipeToRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
            when (it) {
                Success -> {
                    finishedWithError = false
                    submitList()
                    // The list is submitted first, and the empty view is added only when the view
                    // model reports no data.
                    if (!calendarsViewModel.hasData()) {
                        showEmptyView()
                    }
                }
                is FailedWithError -> {
                    finishedWithError = true
                    if (Timber.treeCount() > 0) Timber.e("failedWithError " + it.error?.localizedMessage)
                    // Offline failures show no snackbar, and the noInternetView banner is toggled
                    // in onNetworkAvailabilityChanged. Other errors show their message, or the
                    // common base error text when the message is null.
                    if (it.error !is NoConnectionException) {
                        activity?.showSnack(it.error?.message ?: getString(R.string.common_base_error), 0)
                    }
                    // After a failure, the empty view appears only if the view model holds no
                    // data, so an earlier list stays on screen.
                    if (!calendarsViewModel.hasData()) {
                        showEmptyView()
                    }
                }
                else -> Unit
            }
        }
        observe(calendarsViewModel.shimmerState) {
            when (it) {
                Success -> submitList()
                else -> Unit
            }
        }
    }

    open fun initAdapter(view: View) {
        flightsFragmentAdapter = FlightsFragmentAdapter(
            onCalendarClickListener = {
                it.id?.let { calendarId ->
                    val mIntent = Intent(requireActivity(), CalendarActivity::class.java).apply {
                        // The clicked item becomes a Calendar built from its id, minimum price,
                        // image, title as destination city and airline codes, and is passed under
                        // "argCalendar". Items with a null id open nothing.
                        putExtra(
                            "argCalendar",
                            Calendar(
                                calendarId = calendarId,
                                minPrice = it.minPrice,
                                imagePath = it.imageUrl,
                                destination = Place(city = it.title),
                                airlines = it.airlineCodes.toMutableList(),
                            )
                        )
                    }
                    startActivity(mIntent)
                }
            },
            onFilterPressed = {
                startFilterActivity()
            },
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = flightsFragmentAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        requireView().findViewById<SwipeToRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener(this)
    }

    private fun submitList() {
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(false)
        // The submission is queued through the RecyclerView with post, so it runs later on the UI
        // thread rather than inside the observer callback.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).post {
            // toList hands the adapter a snapshot of the items. onListSubmitted runs in the
            // callback given to the adapter's submitList.
            flightsFragmentAdapter.submitList(calendarsViewModel.items.toList()) {
                onListSubmitted()
            }
        }
    }

    override fun scrollToTop() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToTop()
    }

    override fun reload() {
        // reload reuses the network path, so it fetches only after a failed load and while a
        // connection is available.
        onNetworkAvailabilityChanged()
    }

    override fun onNetworkAvailabilityChanged() {
        // For example, regaining a connection after a failed load triggers one fetch. If the last
        // load succeeded, a network change only updates the banner.
        if (finishedWithError && isInternetAvailable()) {
            calendarsViewModel.fetchCalendars()
        }
        // The banner update goes through runOnUiThread, and the safe calls skip it when the
        // fragment has no activity or view.
        activity?.runOnUiThread {
            view?.findViewById<ViewGroup>(R.id.noInternetView)?.isVisible = !isInternetAvailable()
        }
    }

    override fun onRefresh() {
        // Pull-to-refresh fetches with isRefreshing = true whatever finishedWithError holds.
        calendarsViewModel.fetchCalendars(isRefreshing = true)
    }
}
