/*
 * Lets the user change how many passengers of each type are booked and hands the edited set back
 * to the caller. The incoming passengers arrive as an intent extra and are given to
 * FlightPassengerViewModel. The adapter's plus/minus callback runs each tap through count, age and
 * infant checks before calling add or remove on the view model. The view model's reload live data
 * then refills the adapter from viewModel.passengers.list. Back or home always returns
 * viewModel.passengers with RESULT_OK and finishes.
 */
package com.pellatia.flight.ui.flights.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.PaxType
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.showTooManyPassengersDialog
import com.pellatia.flight.R
import com.pellatia.flight.ui.calendar.adapter.PassengerAdapter
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import timber.log.Timber
import java.io.Serializable

class FlightsPassengerActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_flights_passenger
    /**
     * Read lazily from the launching intent and passed to the view model through parametersOf; it
     * is null if the extra is absent.
     */
    private val passengers: Serializable? by lazy { intent.getSerializableExtra(ARG_PASSENGERS) }
    /**
     * Both flags default to true when the caller does not set them.
     */
    private val checkAge: Boolean by lazy { intent.getBooleanExtra(ARG_CHECK_AGE, true) }
    private val validateCount: Boolean by lazy { intent.getBooleanExtra(ARG_VALIDATE_COUNT, true) }

    val viewModel by viewModel<FlightPassengerViewModel> { parametersOf(passengers) }

    private lateinit var passengerAdapter: PassengerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.run {
            setDisplayUseLogoEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        passengerAdapter = PassengerAdapter(viewModel.passengers.list, checkAge) { paxTypeItem, isPlus ->
            Timber.i("onClick type: ${paxTypeItem}, add: $isPlus")
            if (isPlus) {
                // The count limit is checked first, so a full booking never opens the age dialog.
                if (validateCount && !viewModel.canAdd)
                    showTooManyPassengersDialog(viewModel.maxPaxNum)
                else if (checkAge)
                    // With checkAge on, showDialog does its own infant check, so the infant branch
                    // below only runs when checkAge is off.
                    showDialog(paxTypeItem)
                else if (paxTypeItem.type == PassengerType.Infant && !viewModel.canAddInfant)
                    showSnack(R.string.flights_infant_error)
                else
                    viewModel.add(paxTypeItem.type, paxTypeItem.from)
            } else {
                // The total-minimum check comes before the adult rule; an adult can be removed
                // only while canRemoveAdt holds, otherwise the infant error text is shown.
                if (viewModel.canRemove) {
                    if (paxTypeItem.type == PassengerType.Adult) {
                        if (viewModel.canRemoveAdt)
                            viewModel.remove(paxTypeItem.type)
                        else
                            showSnack(R.string.flights_infant_error)
                    } else
                        viewModel.remove(paxTypeItem.type)
                } else
                    showSnack(R.string.flights_min_passengers_error)
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@FlightsPassengerActivity, LinearLayoutManager.VERTICAL, false)
            adapter = passengerAdapter
            divider(context)
        }
        // Each reload replaces the adapter items with the view model's current list and redraws
        // every row.
        viewModel.reload.observe(this, Observer {
            passengerAdapter.run {
                setItems(viewModel.passengers.list)
                notifyDataSetChanged()
            }
        })
    }

    /**
     * -1 means no age chosen yet; it is also passed as the checked item, so the dialog opens with
     * nothing selected.
     */
    private var selectedYear: Int = -1

    private fun showDialog(paxType: PaxType) {
        selectedYear = -1
        val title: String
        // Only Child and Youngster build an age list. For example, from 2 to 11 gives ten choices,
        // and with count 0 the title ends in 1. Infant and other types are added at once and
        // return early.
        val list = when (paxType.type) {
            PassengerType.Child -> {
                title = getString(R.string.flights_child_one_age) + " " + (paxType.count + 1)
                (paxType.from..paxType.to).toList()
            }
            PassengerType.Youngster -> {
                title = getString(R.string.flights_youngster_one_age) + " " + (paxType.count + 1)
                (paxType.from..paxType.to).toList()
            }
            PassengerType.Infant -> {
                if (viewModel.canAddInfant)
                    viewModel.add(paxType.type)
                else
                    showSnack(R.string.flights_infant_error)
                return
            }
            else -> {
                viewModel.add(paxType.type)
                return
            }
        }.toTypedArray()

        val dialog = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
            .setTitle(title)
            .setSingleChoiceItems(list.map {
                // Each age is used both as the plural quantity and as the format argument for its
                // label.
                resources.getQuantityString(
                    R.plurals.years,
                    it,
                    it
                )
            }.toTypedArray(), selectedYear) { dialogInterface, item ->
                selectedYear = list[item]
                (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = true
            }
            .setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                viewModel.add(paxType.type, selectedYear)
                dialogInterface?.dismiss()
            }
            .setNegativeButton(android.R.string.no) { dialogInterface, _ ->
                selectedYear = -1
                dialogInterface?.dismiss()
            }
            .setCancelable(true)
            .show()
        // getButton is only read after show(). OK stays disabled until an age is picked, so the
        // positive button cannot add with -1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Back never cancels; it always saves the current passengers as the result.
     */
    override fun onBackPressed() {
        saveAndFinish()
    }

    private fun saveAndFinish() {
        val intent = Intent().apply {
            putExtra(ARG_PASSENGERS, viewModel.passengers)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * The same key is used to read the incoming passengers and to write the result.
         */
        private const val ARG_PASSENGERS = "argPassengers"
        private const val ARG_CHECK_AGE = "argCheckAge"
        private const val ARG_VALIDATE_COUNT = "argValidateCount"
    }
}
