/*
 * Shows the passenger step of a reservation as a list of fare rules, a header, one row per
 * passenger and an add row, rebuilt whenever the view model's passengers change. Tapping a row
 * opens the rule sheet or the passenger editor. Switching a passenger on first checks its required
 * fields. The editor is started for a result under a request code chosen by openPassenger, and
 * onActivityResult reloads local passengers before unselecting or adding the returned one. Each
 * validation result from the view model updates the bottom price, redraws the list and backs
 * isValid.
 */
package com.pellatia.flight.ui.reservation.pages

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.showAlertDialog
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.enums.ReservationPage
import com.pellatia.flight.ui.calendar.detail.BaggageBottomSheet
import com.pellatia.flight.ui.calendar.detail.RuleListBottomSheet
import com.pellatia.flight.ui.reservation.ReservationActivity
import com.pellatia.flight.ui.reservation.ReservationBaseFragment
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerRowItem
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import java.util.ArrayList

class ReservationPassengersFragment : ReservationBaseFragment() {

    override val enableBottom = true
    override val titleRes = R.string.order_passengers
    override val page = ReservationPage.Passengers
    override val layoutId: Int = R.layout.fragment_reservation_recyclerview

    /**
     * Assigned only in setupAdapter, so anything touching it must run after that call.
     */
    private lateinit var passengerAdapter: ReservationPassengerAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.loadPassengersLocal()
        viewModel.loadPassengersRemote()
        // The observers below are registered after this call, so the lateinit adapter is already
        // set when the first passenger list arrives.
        setupAdapter()

        observe(viewModel.passengers) {
            val rows = mutableListOf<ReservationPassengerRowItem>()

            // Rows are ordered rules, header, passengers, add: with 2 rules and 3 passengers the
            // list holds 7 rows, and with no passengers it still holds the header and the add row.
            viewModel.request.getPassengerRules().let {
                for (rule in it) rows.add(ReservationPassengerRowItem(ReservationPassengerAdapter.PassengerViewType.Rule, rule))
            }

            rows.add(ReservationPassengerRowItem(ReservationPassengerAdapter.PassengerViewType.Header))
            for (passenger in it) rows.add(ReservationPassengerRowItem(ReservationPassengerAdapter.PassengerViewType.Passenger, passenger))
            rows.add(ReservationPassengerRowItem(ReservationPassengerAdapter.PassengerViewType.Add))
            passengerAdapter.items = rows
            passengerAdapter.notifyDataSetChanged()
        }

        observe(viewModel.validationResult) {
            updateBottomPrice(it, null)
            // Rebinds every row so that rows reflect the new validation state, not just the price
            // bar.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
        }
    }

    private fun setupAdapter() {
        passengerAdapter = ReservationPassengerAdapter(
            passengersValidator = viewModel.passengersValidator,
            items = mutableListOf(),
            onClick = { type, any ->
                when (type) {
                    ReservationPassengerAdapter.PassengerViewType.Add -> openPassenger()
                    // Opens the full rule list whichever rule row was tapped.
                    ReservationPassengerAdapter.PassengerViewType.Rule -> RuleListBottomSheet.newInstance(viewModel.request.getPassengerRules() as ArrayList<CalendarDetail.Rule>).show(childFragmentManager, "RULES_SHEET")
                    ReservationPassengerAdapter.PassengerViewType.Passenger -> openPassenger(any as Passenger)
                    else -> {}
                }
            },
            onBaggage = {
                openBaggageSheet(it)
            },
            onSwitch = { passenger, isChecked, buttonView ->
                if (isChecked) {
                    // Only turning a switch on goes through field validation. Turning it off is
                    // always forwarded to the view model.
                    if (validatePassenger(passenger, buttonView)) viewModel.toggleSelected(passenger, isChecked)
                } else {
                    viewModel.toggleSelected(passenger, isChecked)
                }
            },
            context = requireContext()
        )

        requireView().findViewById<RecyclerView>(R.id.recyclerView).also {

            it.setPadding(0, 0, 0, 0)
            it.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            it.adapter = passengerAdapter
            it.divider(it.context)
        }

        requireView().findViewById<StateView>(R.id.recyclerViewState).also { state ->
            state.attacheContentView(requireView().findViewById(R.id.recyclerView))
        }
    }

    /**
     * Returns true at once when the fields pass. Otherwise it shows the dialog and returns false,
     * so the caller skips toggleSelected.
     */
    private fun validatePassenger(passenger: Passenger, buttonView: CompoundButton): Boolean {
        return if (viewModel.validatePassengerFields(passenger)) {
            true
        } else {
            showAlertDialog {
                setTitle(R.string.reservation_missing_details)
                setMessage(getString(R.string.reservation_missing_details_explanation) + ":\n " + viewModel.getPassengerMissingFields(passenger, context))
                // Passing true makes openPassenger use request code 1006, so a saved edit is then
                // offered to tryToAddPassenger.
                setPositiveButton(R.string.common_edit_passenger) { dialog, _ ->
                    openPassenger(passenger, true)
                    dialog.dismiss()
                }
                setNegativeButton(R.string.common_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                // Runs on every way the dialog closes, including the edit button, so the switch
                // never stays on for a passenger that failed validation.
                setOnDismissListener {
                    buttonView.isChecked = false
                }
            }
            false
        }
    }

    /**
     * Before any validation result has been published, the page counts as invalid.
     */
    override fun isValid() = viewModel.validationResult.value ?: false

    /**
     * The item argument is unused; the page only marks itself current in the hosting activity and
     * refreshes its indicator and continue button.
     */
    override fun prepareHeader(item: RequestCalendar?) {
        (activity as ReservationActivity).also {
            it.pagesViewModel.currentPagePosition = page
            it.updateIndicator()
            it.toggleContinue(enableBottom, false)
        }
    }

    override fun showLoading(enable: Boolean) {
        requireView().findViewById<StateView>(R.id.recyclerViewState).loading(enable)
    }

    private fun openBaggageSheet(passenger: Passenger) {
        BaggageBottomSheet.newInstance(viewModel.request, passenger).show(childFragmentManager, "BAGGAGE_PASSENGER_SHEET")
    }

    /**
     * validationOnEntry takes precedence over the passenger check: openPassenger(p, true) gives
     * 1006, openPassenger(p) gives 1001, and openPassenger() gives 1002.
     */
    fun openPassenger(passenger: Passenger? = null, validationOnEntry: Boolean = false) {
        // 1001: edit existing passenger, 1002: add new passenger, 1006: edit with validation on entry
        val passengerCode = when {
            validationOnEntry -> 1006
            passenger == null -> 1002
            else -> 1001
        }

        Intent(requireActivity(), AddPassengerActivity::class.java).also {
            if (null != passenger) it.putExtra("argPassenger", passenger)
            // Form fields are always sent, even when the request detail is null.
            it.putExtra("argFormFields", viewModel.request.detail?.formFields)
            if (validationOnEntry) it.putExtra("argValidateOnEntry", true)
            startActivityForResult(it, passengerCode)
        }
    }

    /**
     * For code 1001, any result other than OK just reloads the local list. An OK result reloads
     * only when a passenger extra comes back, and the unselect check runs in the reload callback
     * so it sees the updated data. For codes 1002 and 1006, the same reload runs but calls
     * tryToAddPassenger. Every other code goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1001) when (resultCode) {
            Activity.RESULT_OK -> (data?.getSerializableExtra("argPassenger") as? Passenger)?.let { p ->
                viewModel.loadPassengersLocal {
                    viewModel.unSelectPassengerIfInvalid(p.id)
                }
            }
            else -> viewModel.loadPassengersLocal()
        } else if ((requestCode == 1002 || requestCode == 1006) && resultCode == Activity.RESULT_OK) {
            (data?.getSerializableExtra("argPassenger") as? Passenger)?.let { p ->
                viewModel.loadPassengersLocal {
                    viewModel.tryToAddPassenger(p.id)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        fun newInstance() = ReservationPassengersFragment()
    }
}
