/*
 * Shows the flight search form as the header of the calendar list that CalendarsFragment builds,
 * and routes form events from flightsFragmentAdapter to FlightsViewModel. Choosing airports, dates
 * or passengers starts another screen for a result, and onActivityResult reads that result by
 * request code back into the view model. Each formUpdate emission, and each submitted list, is
 * pushed into the FlightSearchFormView at list position 0, and that adapter item is then rebound.
 * Calendar data, filters, reload and pull-to-refresh go through calendarsViewModel. Submitting a
 * valid form opens FlightsResultActivity with the view model's request.
 */
package com.pellatia.flight.ui.flights

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.interfaces.FlightsFragmentParentActivity
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.utils.extensions.isScrolledToTop
import com.caltadex.common.utils.extensions.scrollToTop
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.enums.SearchFormViewType
import com.pellatia.flight.data.domain.models.enums.SearchType
import com.pellatia.flight.data.domain.models.flight.SearchFormModel
import com.pellatia.flight.ui.custom.flight.FlightSearchFormView
import com.pellatia.flight.ui.flights.activities.FlightsCalendarActivity
import com.pellatia.flight.ui.flights.activities.FlightsPassengerActivity
import com.pellatia.flight.ui.flights.airports.FlightsAirportsActivity
import com.pellatia.flight.ui.flights.calendars.CalendarsFragment
import com.pellatia.flight.ui.flights.filter.calendar.CalendarsFilterActivity
import com.pellatia.flight.ui.flights.result.FlightsResultActivity
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDate
import timber.log.Timber
import java.util.ArrayList

class FlightsFragment : CalendarsFragment() {

    companion object {
        // Request codes for the activities started for a result
        private const val codeDepartureFrom = 9001
        /**
         * This code and the two below open the airport picker as a destination, while
         * codeDepartureFrom opens it with isDestination set to false.
         */
        private const val codeDepartureTo = 9002
        private const val codeArrivalFrom = 9003
        private const val codeArrivalTo = 9004
        /**
         * This code serves the DepartureDate field and codeMonthOneWay serves ReturnDate, but
         * onActivityResult treats both the same way and sets both dates from the returned extras.
         */
        private const val codeMonth = 9005
        private const val codeMonthOneWay = 9006
        private const val codePassengers = 9007

        fun newInstance() = FlightsFragment()
    }

    /**
     * It overrides the parent's abstract property, so the parent's calendar loading, filters and
     * state all use this instance. The instance is taken from Koin on first access rather than
     * through the viewModel delegate, and the synchronized lazy gives concurrent first reads the
     * same object.
     */
    override val calendarsViewModel: FlightsCalendarsViewModel by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get()
    }

    /**
     * It owns the search form state: airports, dates, search type, passengers and the request sent
     * to the result screen.
     */
    private val viewModel: FlightsViewModel by viewModel()

    /**
     * requireView throws if it is read before the view exists or after it is destroyed, so only
     * read it while the fragment has a view.
     */
    override val isScrolledToTop: Boolean get() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        return recyclerView.isScrolledToTop()
    }

    override val inverse: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? FlightsFragmentParentActivity)?.initLocationManager()
    }

    override fun initObserve() {
        super.initObserve()

        // Every form change from the view model is pushed into the header form here, in addition
        // to the refresh done by onListSubmitted.
        observe(viewModel.formUpdate) {
            updateFormData(it)
        }
    }

    /**
     * With no calendar data, only the search form is shown; when a chosen filter matched nothing,
     * the header with the Filters button stays too.
     */
    override fun showEmptyView() {
        // A failed load takes priority over the filter check, so an error collapses to the form
        // only even when filters are selected.
        if (!calendarsViewModel.anyFiltersSelected() || calendarsViewModel.state.value is FailedWithError) calendarsViewModel.showFormOnly()
    }

    override fun startFilterActivity() {
        val intent = Intent(requireActivity(), CalendarsFilterActivity::class.java).apply {
            putExtra("argFilterViewType", 0)
        }
        // It is started without a result code, so filter changes do not come back through
        // onActivityResult.
        startActivity(intent)
    }

    override fun initAdapter(view: View) {
        super.initAdapter(view)

        flightsFragmentAdapter.also { adapter ->
            adapter.setOnFormFieldClicked { type, _, airport ->
                when (type) {
                    SearchFormViewType.DepartureFrom -> {
                        // A non-null airport means an airport that was already chosen was tapped,
                        // and it is removed; a null airport means the empty field was tapped, and
                        // the picker opens.
                        if (airport != null) {
                            viewModel.removeAirport(type ,airport)
                        } else {
                            openAirportsActivity(type, false, codeDepartureFrom)
                        }
                    }
                    SearchFormViewType.DepartureTo -> {
                        if (airport != null) {
                            viewModel.removeAirport(type ,airport)
                        } else {
                            openAirportsActivity(type, true, codeDepartureTo)
                        }
                    }
                    SearchFormViewType.ReturnFrom -> {
                        if (airport != null) {
                            viewModel.removeAirport(type ,airport)
                        } else {
                            openAirportsActivity(type, true, codeArrivalFrom)
                        }
                    }
                    SearchFormViewType.ReturnTo -> {
                        if (airport != null) {
                            viewModel.removeAirport(type ,airport)
                        } else {
                            openAirportsActivity(type, true, codeArrivalTo)
                        }
                    }
                    SearchFormViewType.DepartureDate -> {
                        // The departure field opens a single-date picker only for OneWay searches
                        // and a range picker otherwise.
                        openDatePicker(viewModel.formData.searchType == SearchType.OneWay, true, codeMonth)
                    }
                    SearchFormViewType.ReturnDate -> {
                        // The return field always opens a range picker, with the departure-only
                        // flag off.
                        openDatePicker(false, false, codeMonthOneWay)
                    }
                    else -> { }
                }
            }

            adapter.setOnFormSwitch {
                // Swapping airports or changing the search type can complete the form, so the full
                // form may need to be revealed afterwards.
                viewModel.switchAirports(it)
                showFormIfValid()
            }

            adapter.setOnSearchType {
                viewModel.setSearchType(it)
                showFormIfValid()
            }

            adapter.setOnFlightClass {
                viewModel.setFlightClass(it)
            }

            adapter.setOnExtendRange {
                viewModel.setExtend(it)
            }

            adapter.setOnPassenger {
                // A non-null value is a count set directly in the form; null means the full
                // passenger screen is requested.
                if (it != null) {
                    viewModel.setPassengersCount(it)
                } else {
                    openPassengersActivity()
                }
            }

            adapter.setOnFormSubmit {
                // The flag is false when the form is not ready, and then nothing is started.
                if (it) {
                    val intent = Intent(requireActivity(), FlightsResultActivity::class.java).apply {
                        putExtra("argScopeId", "defaultScopeId")
                        putExtra("argRequest", viewModel.request)
                        putExtra("argTitle", viewModel.formData.getSearchTitle(requireContext()))
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun onListSubmitted() {
        //update the form data on change
        updateFormData()
    }

    private fun getSearchFormView(): FlightSearchFormView? {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // findViewByPosition returns null when position 0 is not laid out, for example after
        // scrolling away, and callers then skip the direct view update.
        val headerView = recyclerView?.layoutManager?.findViewByPosition(0)
        return headerView?.findViewById(R.id.flightSearchFormView)
    }

    private fun showFormIfValid() {
        val formView = getSearchFormView()
        // It reveals the container only when it has a header view, the view model reports a full
        // form, and the container is still hidden, so repeated calls do not post the change again.
        if (formView != null && viewModel.shouldShowFullForm() && formView.flightFormContainer.visibility != View.VISIBLE) {
            // The visibility change is posted 200 ms later on the current thread's looper and
            // applied to the view captured here.
            Handler().postDelayed({ formView.flightFormContainer.visibility = View.VISIBLE }, 200)
        }
    }

    private fun updateFormData(data: SearchFormModel? = null) {
        //Update the form data
        getSearchFormView()?.formData = data ?: viewModel.formUpdate.value

        //Refresh the form item in the list
        flightsFragmentAdapter.notifyItemChanged(0)
    }

    override fun scrollToTop() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.scrollToTop()
    }

    override fun reload() {
        // The parent reload runs first, then the default airport check, then the calendar refresh
        // check.
        super.reload()
        //Reload and compare current default airport
        viewModel.reloadDefaultAirportIfChanged()
        //Check if we need to fetch again the calendar data
        calendarsViewModel.refreshIfNecessary()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The message is logged only when a Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.w("onActivityResult requestCode:$requestCode, resultCode:$resultCode")
        if (resultCode == Activity.RESULT_OK) {
            // A missing or wrongly typed argSelected extra becomes an empty list, so setAirports
            // always receives a list and never null.
            val airports = (data?.getSerializableExtra("argSelected") as? ArrayList<FlightObject>)  ?: arrayListOf()
            when (requestCode) {
                codeDepartureFrom -> {
                    if (Timber.treeCount() > 0) Timber.w("onActivityResult codeDepartureFrom data: $airports")
                    viewModel.setAirports(SearchFormViewType.DepartureFrom, airports.toMutableList())
                    showFormIfValid()
                }
                codeDepartureTo -> {
                    if (Timber.treeCount() > 0) Timber.w("onActivityResult codeDepartureTo data: $airports")
                    viewModel.setAirports(SearchFormViewType.DepartureTo, airports.toMutableList())
                    showFormIfValid()
                }
                codeArrivalFrom -> {
                    if (Timber.treeCount() > 0) Timber.w("onActivityResult codeArrivalFrom data: $airports")
                    viewModel.setAirports(SearchFormViewType.ReturnFrom, airports.toMutableList())
                    showFormIfValid()
                }
                codeArrivalTo -> {
                    if (Timber.treeCount() > 0) Timber.w("onActivityResult codeArrivalTo data: $airports")
                    viewModel.setAirports(SearchFormViewType.ReturnTo, airports.toMutableList())
                    showFormIfValid()
                }
                codeMonth -> {
                    // -1 marks a missing extra: any value of 0 or more is read as a day count
                    // since the epoch, and -1 gives null. For example, an absent
                    // argCalendarEndDate clears the return date. Both dates are set before
                    // updateFormData publishes them.
                    val startDate = data?.getLongExtra("argCalendarStartDate", -1)?.takeIf { it > -1 }?.let { LocalDate.ofEpochDay(it) }
                    val endDate = data?.getLongExtra("argCalendarEndDate", -1)?.takeIf { it > -1 }?.let { LocalDate.ofEpochDay(it) }
                    viewModel.setDepartureDate(startDate)
                    viewModel.setReturnDate(endDate)
                    viewModel.updateFormData()
                }
                codeMonthOneWay -> {
                    // This branch is identical to codeMonth, so a one-way result with no end date
                    // sets the return date to null.
                    val startDate = data?.getLongExtra("argCalendarStartDate", -1)?.takeIf { it > -1 }?.let { LocalDate.ofEpochDay(it) }
                    val endDate = data?.getLongExtra("argCalendarEndDate", -1)?.takeIf { it > -1 }?.let { LocalDate.ofEpochDay(it) }
                    viewModel.setDepartureDate(startDate)
                    viewModel.setReturnDate(endDate)
                    viewModel.updateFormData()
                }
                codePassengers -> {
                    val passengers = data?.getSerializableExtra("argPassengers") as PaxTypes
                    if (Timber.treeCount() > 0) Timber.d("passengers: $passengers")
                    viewModel.setPassengers(passengers, true)
                }
                else -> super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * The current dates go out as epoch-day extras under the same keys that onActivityResult reads
     * back.
     */
    private fun openDatePicker(isSingle: Boolean, isDeparture: Boolean, requestCode: Int) {
        val intent = Intent(requireContext(), FlightsCalendarActivity::class.java).apply {
            putExtra("argFlightCalendarSingle", isSingle)
            putExtra("argFlightCalendarDepartureOnly", isDeparture)
            putExtra("argCalendarStartDate", viewModel.getDepartureDate()?.toEpochDay())
            putExtra("argCalendarEndDate", viewModel.getReturnDate()?.toEpochDay())
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * The current selection for this field is sent as argSelected, the key the picker's result is
     * read from, along with the count from numberOfOther for the field.
     */
    private fun openAirportsActivity(type: SearchFormViewType, isDestination: Boolean, requestCode: Int) {
        val intent = Intent(requireActivity(), FlightsAirportsActivity::class.java).apply {
            putExtra("argDestination", isDestination)
            putExtra("argNumberOfOther", viewModel.formData.numberOfOther(type))
            putExtra("argSelected", viewModel.formData.airports(type) as ArrayList<FlightObject>)
        }
        startActivityForResult(intent, requestCode)
    }

    /**
     * The passengers go out and come back under the same argPassengers key.
     */
    private fun openPassengersActivity() {
        val intent = Intent(requireContext(), FlightsPassengerActivity::class.java).apply {
            putExtra("argPassengers", viewModel.formData.passengers)
        }
        startActivityForResult(intent, codePassengers)
    }

    override fun onRefresh() {
        // Pull-to-refresh always asks for a forced fetch, unlike reload, which refreshes only when
        // refreshIfNecessary decides to.
        calendarsViewModel.fetchCalendars(forceRefresh = true)
    }


}
