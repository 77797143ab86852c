/*
 * Lists the outbound and return trip options from the shared calendar view model as recycler view
 * sections, and sends each pick back to that model. Every emission of the changed stream rebuilds
 * all sections from the current request, resets the adapter and asks the host activity to refresh
 * its price. Header setup marks the time page as current, shows carriers instead of the price,
 * enables continue and runs validation. Both the change handler and the header setup cast the host
 * to CalendarActivity.
 */
package com.pellatia.flight.ui.calendar.fragments

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.dividerLarge
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import com.pellatia.flight.data.domain.models.itinerary.ItineraryTrip
import com.pellatia.flight.ui.base.CalendarBaseFragment
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.calendar.adapter.time_calendar.TimeAdapter
import java.io.Serializable
import timber.log.Timber

class CalendarTimeFragment : CalendarBaseFragment() {

    override val layoutId: Int = R.layout.fragment_calendar_time

    override var enableMenu: Boolean = true
    override var backIcon: Int = R.drawable.ic_back

    lateinit var adapter: TimeAdapter

    companion object {
        fun newInstance() = CalendarTimeFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty and is filled by the changed observer; its callback passes the
        // section direction and tapped index straight to the view model.
        adapter = TimeAdapter(mutableListOf()) { isThere: Boolean, index: Int ->
            Timber.i("TimeAdapter isThere: $isThere, index: $index")
            viewModel.selectedIndex(isThere, index)
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.dividerLarge()

        observe(viewModel.loading) { status ->
            showLoading(status == ApiResponse.Status.LOADING)
        }

        observe(viewModel.changed) {

            Timber.i("changed: tripIndexThere ${viewModel.request.tripIndexThere} tripIndexBack ${viewModel.request.tripIndexBack}")

            val data = mutableListOf<TimeSection>()

            // The outbound section is added whenever the itinerary has a non-null outbound list,
            // even an empty one, and it takes its selection from tripIndexThere.
            viewModel.request.itinerary?.tripsThere?.let {
                data.add(TimeSection(viewModel.request, true, viewModel.request.tripIndexThere, it.toMutableList()))
            }

            // The return section is only shown when there are return trips
            viewModel.request.itinerary?.tripsBack?.let {
                if (it.isNotEmpty()) {
                    data.add(TimeSection(viewModel.request, false, viewModel.request.tripIndexBack, it.toMutableList()))
                }
            }

            // Replaces the whole list and redraws everything, so each change redraws both
            // sections.
            adapter.items = data
            adapter.notifyDataSetChanged()

            (activity as CalendarActivity).updatePrice()
        }
    }

    override fun prepareHeader(item: RequestCalendar?) {
        val mActivity = (activity as CalendarActivity)

        viewModel.currentSelectItemId = CalendarPage.Time
        calendarDescriptionTextView.text = mActivity.getString(R.string.calendars_select_time_of_return)

        (calendarCarriersView as View).visibility = View.VISIBLE
        (calendarPriceTextView as View).visibility = View.GONE

        mActivity.toggleContinue(true, true)
        mActivity.toggleFragmentContainer(true, false, 0F)

        viewModel.validate()
    }

    override fun showLoading(enable: Boolean) {
        requireView().findViewById<StateView>(R.id.stateView).loading(enable)
    }

    /**
     * One adapter section: isThere tells outbound from return, and selectedIndex is the
     * highlighted trip.
     */
    data class TimeSection(
        var requestCalendar: RequestCalendar,
        var isThere: Boolean = true,
        var selectedIndex: Int = 0,
        var items: MutableList<ItineraryTrip>,
    ) : Serializable {

        fun getTrip(): ItineraryTrip? = items.firstOrNull()

        /**
         * Falls back to the departure city when fromCity is null; getToCity does the same with the
         * destination.
         */
        fun getFromCity(): String? = requestCalendar.calendar.fromCity ?: requestCalendar.calendar.departure?.city

        fun getToCity(): String? = requestCalendar.calendar.toCity ?: requestCalendar.calendar.destination?.city
    }
}
