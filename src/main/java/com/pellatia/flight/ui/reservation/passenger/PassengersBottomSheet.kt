/*
 * Shows a list of passengers in a bottom sheet dialog and reports the tapped passenger through
 * onSelect. newInstance puts the list in the fragment arguments, and onViewCreated reads it back
 * into the shared passengerList, sets the titles and hands list and callback to a PassengerAdapter
 * in a vertical RecyclerView.
 */
package com.pellatia.flight.ui.reservation.passenger

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.caltadex.common.ui.base.PeliBottomSheet
import com.caltadex.common.utils.extensions.divider
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.ui.reservation.adapter.PassengerAdapter

class PassengersBottomSheet : PeliBottomSheet() {
    override val layoutId = R.layout.bottomsheet_list
    private var adapter: PassengerAdapter? = null
    /**
     * Must be set before the view is created, because the adapter keeps the value it had at that
     * moment.
     */
    var onSelect: ((Passenger) -> Unit)? = null
    override fun getTheme(): Int {
        return R.style.ModalBottomSheetDialog
    }
    companion object {
        /**
         * Shared by every instance and overwritten each time a sheet's view is created from its
         * arguments.
         */
        var passengerList = ArrayList<Passenger>()

        /**
         * @param list: Passenger List
         * @return A new instance of PassengersBottomSheet.
         */
        fun newInstance(list: List<Passenger>): PassengersBottomSheet {
            val fragment = PassengersBottomSheet()
            // The list is cast to ArrayList to go into the bundle as a Serializable, so callers
            // must pass an ArrayList.
            fragment.arguments = bundleOf("argPassengers" to (list as ArrayList<Passenger>))
            return fragment
        }
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            passengerList = it.getSerializable("argPassengers") as ArrayList<Passenger>
        }
        // The header view must exist in the layout, while the toolbar and list are looked up with
        // safe calls.
        view.findViewById<TextView>(R.id.headerTextView).text = getString(R.string.common_select_passenger_from_list)
        view.findViewById<MaterialToolbar>(R.id.bottomSheetToolbar)?.let {
            it.title = getString(R.string.common_select_passenger_from_list)
            it.setNavigationOnClickListener { dismiss() }
        }

        adapter = PassengerAdapter(passengerList,onSelect)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            // Inside apply the bare name is the RecyclerView's own adapter, so the fragment's
            // field is named explicitly.
            adapter = this@PassengersBottomSheet.adapter
            layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            divider(view.context)
        }


    }
}
