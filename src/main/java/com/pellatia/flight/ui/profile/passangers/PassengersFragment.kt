/*
 * Lists the passengers in a vertical RecyclerView, with one trailing Add row, and opens
 * AddPassengerActivity to add or edit a passenger. Each emission of viewModel.passengers is turned
 * into row items and replaces the adapter's list. A tap launches AddPassengerActivity through the
 * host activity with request code 1001 (edit) or 1002 (add). When that activity returns, the
 * host's onActivityResult calls loadPassengers here, which makes the view model reload and emit
 * again.
 */
package com.pellatia.flight.ui.profile.passangers

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.utils.extensions.divider
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.custom.PassengerView
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerAdapter
import com.pellatia.flight.ui.reservation.adapter.ReservationPassengerRowItem
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class PassengersFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_passengers

    val viewModel: PassengersViewModel by viewModel()

    companion object {
        fun newInstance(): PassengersFragment = PassengersFragment()
    }

    /**
     * Assigned in setupAdapter. The observer in initAdapter writes to it, so setupAdapter has to
     * run first.
     */
    private lateinit var passengerAdapter: ReservationPassengerAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: the observer may fire at once with a value it already has, and
        // passengerAdapter must be initialised by then.
        setupAdapter()
        initAdapter()
    }

    private fun initAdapter() {
        observe(viewModel.passengers) {
            // For example, two stored passengers give three rows: two Passenger rows, then the Add
            // row appended below.
            val arr = it.map { p ->
                ReservationPassengerRowItem(
                    ReservationPassengerAdapter.PassengerViewType.Passenger,
                    p
                )
            }.toMutableList()
            arr.add(ReservationPassengerRowItem(ReservationPassengerAdapter.PassengerViewType.Add))

            passengerAdapter.items = arr
            // The whole list is replaced on each emission, so the adapter is told that all of its
            // data changed.
            passengerAdapter.notifyDataSetChanged()
        }
    }

    private fun setupAdapter() {
        val passengers = mutableListOf<ReservationPassengerRowItem>()

        passengerAdapter = ReservationPassengerAdapter(
            null,
            passengers,
            { viewType, passenger ->
                when (viewType) {
                    ReservationPassengerAdapter.PassengerViewType.Passenger -> {
                        // The cast relies on Passenger rows always carrying a Passenger. The Add
                        // row carries none and takes the branch below.
                        openPassenger(passenger as Passenger)
                    }
                    ReservationPassengerAdapter.PassengerViewType.Add -> {
                        openPassenger()
                    }
                    else -> {
                    }
                }
            },
            showType = PassengerView.ShowType.Simple,
            context = requireContext()
        )
        // Needs the fragment's view, which has been created by the time onActivityCreated runs.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = passengerAdapter
            divider(context)
        }
    }

    /**
     * Called by PassengersActivity after an add or edit returns, so the list refreshes from the
     * DAO.
     */
    fun loadPassengers() {
        viewModel.loadPassengers()
    }

    private fun openPassenger(passenger: Passenger? = null) {
        // 1001: edit existing passenger, 1002: add a new one
        val requestCode: Int = if (passenger != null) 1001
        else 1002

        // Started from the host activity, so the result goes to
        // PassengersActivity.onActivityResult and not to this fragment.
        activity?.run {
            startActivityForResult(
                Intent(requireActivity(), AddPassengerActivity::class.java).apply {
                    // For an add, the extra is null.
                    putExtra(
                        "argPassenger",
                        passenger
                    )
                },
                requestCode
            )
        }
    }
}
