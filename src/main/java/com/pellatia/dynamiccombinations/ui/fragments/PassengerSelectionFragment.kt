/*
 * Shows the passengers for the dynamic-combination flow and lets the user select, edit or add
 * them, with the continue button enabled only while the shared view model reports a valid
 * selection. Once the activity exists, passengers are loaded from local and remote sources, and
 * every emission of the view model's passenger list rebuilds the rows: a header, one row per
 * passenger, then an add row. Tapping a passenger or the add row starts AddPassengerActivity for a
 * result, and the returned passenger is handed back to the view model after a local reload. Switch
 * toggles go straight to the view model, whose validation result redraws the list and sets the
 * button state.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.utils.extensions.divider
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationFragmentOwner
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOfferDetailViewModel
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter.PassengerViewType
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerRowItem
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PassengerSelectionFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = PassengerSelectionFragment()
    }

    override val layoutId: Int = R.layout.fragment_passenger_selection
    /**
     * Koin's sharedViewModel scopes this to the host activity, so the fragment works on the same
     * instance as the activity and any sibling fragments.
     */
    internal val viewModel : DynamicCombinationsOfferDetailViewModel by sharedViewModel()

    private lateinit var bottomContinueButton: MaterialButton
    private lateinit var continueContainer: ViewGroup

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.loadPassengersLocal()
        // Both loads report through the passengers observer in initObserve, not through return
        // values.
        viewModel.loadPassengersRemote()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initObserve()
    }

    /**
     * Stays null until the first passenger emission creates it, so the null check in the observer
     * builds it only once.
     */
    private var passengerAdapter: ReservationPassengerAdapter? = null

    private fun initViews(view: View) {
        bottomContinueButton = view.findViewById(R.id.bottomContinueButton)
        continueContainer = view.findViewById(R.id.continueContainer)
        // The host activity must implement DynamicCombinationFragmentOwner, or this cast throws
        // ClassCastException on click.
        bottomContinueButton.setOnClickListener {
            (activity as DynamicCombinationFragmentOwner).nextStep()
        }
    }

    /**
     * Starts with an empty list; the passengers observer supplies the rows afterwards and replaces
     * them on every emission.
     */
    private fun initAdapter() {
        val validator = viewModel.passengersValidator
        passengerAdapter = ReservationPassengerAdapter(validator,
            items = mutableListOf(),
            onClick = { passengerViewType, item ->
                when (passengerViewType) {
                    PassengerViewType.Passenger -> {
                        val passenger = item as Passenger
                        this.openPassenger(passenger)
                    }
                    // No passenger is passed here, so openPassenger chooses request code 1002.
                    PassengerViewType.Add -> {
                        this.openPassenger()
                    }
                    else -> {}
                }
            },
            onSwitch = { passenger, isChecked, view ->
                viewModel.toggleSelected(passenger, isChecked)
            }, context = this.requireContext()
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            setPadding(0,0,0,0)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = passengerAdapter
            divider(context)
        }
    }


    private fun initObserve() {

        // The whole list is redrawn because rows render with the validator, whose outcome may have
        // changed along with the result.
        observe(viewModel.validationResult) { isValid  ->
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
            bottomContinueButton.isEnabled = isValid
        }

        observe(viewModel.passengers) { passengersList ->
            if (passengerAdapter == null) {
                this.initAdapter()
            }
            // For example, two passengers give four rows: header, passenger, passenger, add.
            val items = mutableListOf<ReservationPassengerRowItem>()

            items.add(ReservationPassengerRowItem(PassengerViewType.Header))

            for (passenger in passengersList) {
                items.add(
                    ReservationPassengerRowItem(
                        PassengerViewType.Passenger,
                        passenger
                    )
                )
            }
            items.add(
                ReservationPassengerRowItem(
                    PassengerViewType.Add
                )
            )
            passengerAdapter?.apply {
                this.items = items
                notifyDataSetChanged()
            }
        }
    }

    // Request codes: 1006 add for selection, 1001 edit, 1002 add
    private fun openPassenger(passenger: Passenger? = null, select: Boolean = false) {
        val isEdit = passenger != null
        // A true select takes precedence over edit. A passenger with select false gives 1001, and
        // no passenger with select false gives 1002.
        val resultCode = if (select) {
            1006
        } else {
            when (isEdit) {
                true -> 1001
                false -> 1002
            }
        }
        val intent = Intent(requireActivity(), AddPassengerActivity::class.java)
        if (isEdit) {
            // The existing passenger goes out under argPassenger, the same key onActivityResult
            // reads the edited passenger back from.
            intent.putExtra("argPassenger", passenger as Serializable?)
        }
        if(select){
            intent.putExtra("argValidateOnEntry", true)
        }
        this.startActivityForResult(intent, resultCode)
    }
    /**
     * For 1002 and 1006, an OK result with a Passenger extra reloads local passengers and then
     * tries to add that passenger's id. For 1001, an OK result reloads and then unselects the
     * passenger if invalid, while any other result code only reloads. A missing or non-Passenger
     * extra does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val p = data?.getSerializableExtra("argPassenger") as? Passenger
                    if (p != null) {
                        // The add is passed as a callback, so it is sequenced by the local load
                        // instead of running at once.
                        viewModel.loadPassengersLocal{
                            viewModel.tryToAddPassenger(p.id)
                        }
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
            1006 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val p = data?.getSerializableExtra("argPassenger") as? Passenger
                    if (p != null) {
                        viewModel.loadPassengersLocal{
                            viewModel.tryToAddPassenger(p.id)
                        }
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val p = data?.getSerializableExtra("argPassenger") as? Passenger
                    if (p != null) {
                        viewModel.loadPassengersLocal {
                            viewModel.unSelectPassengerIfInvalid(p.id)
                        }
                    }
                }else{
                    // Even a cancelled edit reloads, so the list reflects whatever the editor may
                    // already have stored.
                    viewModel.loadPassengersLocal()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
