/*
 * Lets the user set passenger counts and the trip type for a calendar booking, working on the
 * shared viewModel and its request. Taps on adapter rows either remove a passenger, after the
 * viewModel's removal checks, or go through showDialog, which adds some types directly and asks
 * Youngster and Child for an age first. The initValues and changed observers both reload the
 * adapter from viewModel.request and redraw the activity header through prepareHeader.
 * onViewCreated must create passengerAdapter before those observers fire, since they call setItems
 * on it.
 */
package com.pellatia.flight.ui.calendar.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.NetworkConnectionException
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.PaxType
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.showToast
import com.caltadex.common.utils.extensions.showTooManyPassengersDialog
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.CalendarPage
import com.pellatia.flight.ui.base.CalendarBaseFragment
import com.pellatia.flight.ui.calendar.CalendarActivity
import com.pellatia.flight.ui.calendar.adapter.PassengerAdapter
import timber.log.Timber

class CalendarPassengersFragment : CalendarBaseFragment() {
    override val layoutId = R.layout.fragment_calendar_passengers
    override var backIcon = R.drawable.ic_close_24dp
    override var enableMenu = false
    /**
     * Age picked in the open age dialog, or -1 when none is picked; it is reset to -1 before each
     * dialog, so no choice starts checked.
     */
    private var selectedYear = -1

    companion object {
        fun newInstance(): CalendarPassengersFragment {
            val fragment = CalendarPassengersFragment()
            return fragment
        }
    }

    /**
     * Set in onViewCreated and refilled from viewModel.request by both observers in
     * onActivityCreated.
     */
    private lateinit var passengerAdapter: PassengerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A true flag sends the row to showDialog, the add path; false removes one passenger of
        // that row's type.
        passengerAdapter = PassengerAdapter(arrayListOf()) { item, isInfo ->
            if (isInfo) {
                showDialog(item)
            } else {
                // Any removal first needs getCanRemove(); adults also need getCanRemoveAdt(), and
                // when that fails the infant error snack is shown instead.
                if (viewModel.getCanRemove()) {
                    if (item.type == PassengerType.Adult) {
                        if (viewModel.getCanRemoveAdt())
                            viewModel.remove(item.type)
                        else
                            requireActivity().showSnack(R.string.flights_infant_error)
                    } else {
                        viewModel.remove(item.type)
                    }
                } else
                    requireActivity().showSnack(R.string.flights_min_passengers_error)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(
                    requireContext(),
                    androidx.recyclerview.widget.RecyclerView.VERTICAL,
                    false
                )
            this.adapter = passengerAdapter
            this.divider(context)
        }

        requireView().findViewById<TabLayout>(R.id.tripTypeTabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {}

                override fun onTabUnselected(tab: TabLayout.Tab?) {}

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Tab 0 passes true and every other tab passes false; the success branch below
                    // selects tab 0 exactly when isOneWay() is true.
                    viewModel.toggleTripType(tab?.position == 0)
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        observe(viewModel.initValues) {
            when (it.status) {
                ApiResponse.Status.LOADING -> {
                    showLoading(true)
                }
                ApiResponse.Status.SUCCESS -> {
                    requireView().findViewById<TabLayout>(R.id.tripTypeTabLayout).visibility =
                        if (viewModel.getAllowOneWay()) View.VISIBLE else View.GONE
                    Timber.i("initValues -> success allowOneWay: ${viewModel.getAllowOneWay()} -> viewModel.isOneWay: ${viewModel.isOneWay()}")
                    // Tabs are synced only when one-way is allowed; selecting a different tab here
                    // can fire the listener above, which sends the same trip type back to
                    // toggleTripType.
                    if (viewModel.getAllowOneWay())
                        requireView().findViewById<TabLayout>(R.id.tripTypeTabLayout).selectTab(
                            requireView().findViewById<TabLayout>(R.id.tripTypeTabLayout)
                                .getTabAt(if (!viewModel.isOneWay()) 1 else 0),
                            true
                        )
                    // A null passenger set is shown as an empty list rather than skipping the
                    // update.
                    this@CalendarPassengersFragment.passengerAdapter.setItems(viewModel.request.getPassengers()?.list ?: arrayListOf())
                    this@CalendarPassengersFragment.passengerAdapter.notifyDataSetChanged()
                    showLoading(false)
                    prepareHeader(viewModel.request)
                }
                ApiResponse.Status.ERROR -> {
                    // With a connection and a non-network error, the calendar is reported
                    // unavailable and its action closes the activity. Otherwise the no-internet
                    // state is shown, and its retry calls viewModel.reset().
                    if (isInternetAvailable() && it.error !is NetworkConnectionException) {
                        activity?.run {
                            findViewById<StateView>(R.id.activityStateView)
                                .calendarUnavailable(
                                    true,
                                    message = getString(R.string.calendars_select_another_special_deal)
                                ) {
                                    activity?.finish()
                                }
                        }
                    } else {
                        activity?.run {
                            findViewById<StateView>(R.id.activityStateView)
                                .noInternet(true) {
                                    viewModel.reset()
                                }
                        }
                    }
                }
                else -> {}
            }
        }

        // Refreshes the same views as the success branch, but leaves the loading state and the
        // selected tab as they are.
        observe(viewModel.changed) {
            requireView().findViewById<TabLayout>(R.id.tripTypeTabLayout).visibility =
                if (viewModel.getAllowOneWay()) View.VISIBLE else View.GONE
            Timber.i("changed")
            this@CalendarPassengersFragment.passengerAdapter.setItems(viewModel.request.getPassengers()?.list ?: arrayListOf())
            this@CalendarPassengersFragment.passengerAdapter.notifyDataSetChanged()
            prepareHeader(viewModel.request)

        }
    }

    private fun showDialog(paxType: PaxType) {
        // The capacity check comes before any type switch, so even infants and adults are refused
        // once getCanAdd() is false.
        if (!viewModel.getCanAdd()) {
            context?.showTooManyPassengersDialog(viewModel.getMaxPaxNum())
            return
        }
        selectedYear = -1
        var list: List<Int> = arrayListOf()
        val title = when (paxType.type) {
            PassengerType.Youngster -> {
                // The title number is the position of the passenger being added: with count 2
                // already present, the title ends in 3.
                val count = (paxType.count + 1)
                // The range is inclusive, so showFrom 2 and showTo 11 give ten ages, 2 through 11.
                list = (paxType.showFrom..paxType.showTo).toList()
                requireContext().getString(
                    R.string.common_two_strings,
                    requireContext().getString(R.string.flights_youngster_one_age),
                    count.toString()
                )
            }
            PassengerType.Child -> {
                val count = (paxType.count + 1)
                list = (paxType.showFrom..paxType.showTo).toList()
                requireContext().getString(
                    R.string.common_two_strings,
                    requireContext().getString(R.string.flights_child_one_age),
                    count.toString()
                )
            }
            // Infants get no age dialog but need getCanAddInfant(); a refusal shows a toast, not a
            // snack.
            PassengerType.Infant -> {
                if (viewModel.getCanAddInfant())
                    viewModel.add(paxType.type)
                else
                    requireContext().showToast(getString(R.string.flights_infant_error))
                return
            }
            else -> {
                // Every other type is added at once with no age; the return skips building the
                // dialog.
                viewModel.add(paxType.type)
                return
            }
        }
        val dialog = MaterialAlertDialogBuilder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(title)
            .setSingleChoiceItems(list.map {
                // Each entry is the plural years string for that age, so the list shows ages, not
                // indexes.
                requireContext().resources.getQuantityString(
                    R.plurals.years,
                    it,
                    it
                )
            }.toTypedArray(), selectedYear) { dialog, which ->
                selectedYear = list[which]
                // which is an index into list, but selectedYear stores the age at that index,
                // which is what the OK button passes to viewModel.add. OK becomes usable only
                // after this, so it always sends an age taken from list.
                val positiveButton = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton.isEnabled = true
            }
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                viewModel.add(paxType.type, selectedYear)
                dialog?.dismiss()
            }
            .setNegativeButton(android.R.string.no) { dialog, which ->
                selectedYear = -1
                // Cancelling clears the stored age, so nothing carries over to the next dialog.
                dialog?.dismiss()
            }
            .setCancelable(true)
            .show()

        // OK stays disabled until an age has been picked
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
    }

    /**
     * The host activity must be a CalendarActivity; the cast throws for any other host.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        (activity as CalendarActivity).let {
            // Marks Passengers as the current page before the header views are changed.
            viewModel.currentSelectItemId = CalendarPage.Passengers
            Timber.i("prepareHeader item: ${item != null}")

            // With no item passed, the airlines come from the viewModel's own request.
            val calendar = item?.calendar ?: viewModel.request.calendar
            it.toggleFragmentContainer(false, carrierBias = 1.0f)
            calendarDescriptionTextView.text =
                it.getString(R.string.calendars_select_ticket_type_and_pax_num)
            calendarDescriptionTextView.visibility = View.VISIBLE
            calendarCarriersView.visibility = View.VISIBLE
            calendarCarriersView.add(calendar.airlines)
            calendarPriceTextView.visibility = View.VISIBLE
            // The price always comes from viewModel.request, even when a different item was passed
            // in.
            calendarPriceTextView.text = viewModel.request.getFormattedPrice()
            it.toggleContinue(true, false)
            // The toolbar is updated only when an item is passed; with null it keeps its current
            // state.
            item?.let { item ->
                it.updateToolbar(item)
            }
            // Continue is enabled on every header refresh; it does not depend on the passenger
            // counts.
            it.findViewById<com.google.android.material.button.MaterialButton>(R.id.bottomContinueButton).isEnabled =
                true
        }

    }

    override fun showLoading(enable: Boolean) {
        // Drives this fragment's own stateView, not the activity's activityStateView used for
        // errors.
        requireView().findViewById<StateView>(R.id.stateView).loading(enable)
    }
}
