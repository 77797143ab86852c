/*
 * Shows a mixed reservation list of rule, header, passenger and add rows built from
 * ReservationPassengerRowItem entries, where each entry's type picks the layout and view holder.
 * getItemViewType returns the type's integer value, and onCreateViewHolder maps it back with
 * fromValue to inflate the matching layout. onBindViewHolder casts the row's data for that holder
 * and sets its listeners. Taps go to onClick with the row type and data, user toggles of a
 * passenger switch go to onSwitch, and baggage taps go to onBaggage.
 */
package com.pellatia.flight.ui.reservation.adapter

import android.content.Context
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.ui.custom.PassengerView
import com.pellatia.flight.ui.custom.RulesView
import com.pellatia.flight.utils.PassengerValidator
import timber.log.Timber

/**
 * context is used only to run passengersValidator when a header row binds. showType is copied onto
 * each passenger row at bind time, so a change shows on rows bound afterwards.
 */
class ReservationPassengerAdapter(
    val passengersValidator: PassengerValidator? = null,
    var items: List<ReservationPassengerRowItem>,
    var onClick: ((PassengerViewType, Any?) -> Unit)?,
    var onBaggage: ((Passenger) -> Unit)? = null,
    var onSwitch: ((Passenger, Boolean, CompoundButton) -> Unit)? = null,
    var showType: PassengerView.ShowType = PassengerView.ShowType.Selectable,
    val context: Context
) : RecyclerView.Adapter<ReservationPassengerAdapter.BaseViewHolder>() {

    /**
     * The values serve as RecyclerView view types, so they must stay distinct because fromValue
     * takes the first match.
     */
    enum class PassengerViewType(val value: Int) {
        Rule(0),
        Header(1),
        Passenger(2),
        Add(3);

        companion object {
            fun fromValue(value: Int): PassengerViewType {
                // first throws NoSuchElementException if no constant has the value. Here viewType
                // always comes from getItemViewType, so it is one of the four values.
                return values().first { it.value == value }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (PassengerViewType.fromValue(viewType)) {
            PassengerViewType.Rule -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_reservation_rule_row, parent, false)
                RuleViewHolder(view)
            }
            PassengerViewType.Header -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_reservation_header_row, parent, false)
                HeaderViewHolder(view)
            }
            PassengerViewType.Passenger -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_reservation_passenger_row, parent, false)
                PassengerViewHolder(view)
            }
            PassengerViewType.Add -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_reservation_add_row, parent, false)
                AddPassengerViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a Passenger row returns 2, and that value comes back as viewType in
        // onCreateViewHolder.
        return items[position].type.value
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]

        // The holder's class matches item.type because the holder was created from that same type.
        when (holder) {
            is RuleViewHolder -> {
                holder.onBind(item.data)
                holder.itemView.setOnClickListener {
                    onClick?.invoke(PassengerViewType.Rule, item.data)
                }
            }
            is HeaderViewHolder -> {
                // The header text comes from validating the passengers at each bind, not from
                // item.data. With no validator, null is bound, which leaves the title empty.
                val result = passengersValidator?.validate(context)
                holder.onBind(result?.message)
            }
            is PassengerViewHolder -> {
                holder.onBind(item.data)

                // Listeners are replaced on every bind, so a recycled row reports the item it now
                // holds.
                holder.passengerView.setOnClickListener {
                    onClick?.invoke(PassengerViewType.Passenger, item.data)
                }
                holder.passengerView.switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                    // Only react to changes made by the user, not to programmatic ones
                    if (buttonView.isPressed) {
                        Timber.i("switchButton: $isChecked ")
                        // A Passenger row must carry a Passenger, or this cast throws a
                        // ClassCastException when the switch is toggled.
                        onSwitch?.invoke((item.data as Passenger), isChecked, buttonView)
                    }
                }
                holder.passengerView.baggageContainerView.setOnClickListener {
                    // This uses the same cast as the switch handler, so the data must be a
                    // Passenger here too.
                    onBaggage?.invoke((item.data as Passenger))
                }
            }
            is AddPassengerViewHolder -> {
                holder.itemView.setOnClickListener {
                    // Add rows carry no payload, so null is reported as the data.
                    onClick?.invoke(PassengerViewType.Add, null)
                }
            }
        }
    }

    abstract inner class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Receives the row's untyped data, and each subclass casts it to what its row type
         * carries.
         */
        abstract fun onBind(item: Any?)
    }

    inner class RuleViewHolder(view: View) : BaseViewHolder(view) {
        private val rulesView: RulesView = view.findViewById<View>(R.id.ruleView) as RulesView

        override fun onBind(item: Any?) {
            Timber.i("onBind item: $item")
            // Null data skips setRule. Any non-null value must be a CalendarDetail.Rule, or the
            // cast throws.
            if (item != null) {
                val rule = item as CalendarDetail.Rule
                rulesView.setRule(rule)
            }
        }
    }

    inner class HeaderViewHolder(view: View) : BaseViewHolder(view) {
        private val titleTextView = view.findViewById<TextView>(R.id.titleTextView)

        override fun onBind(item: Any?) {
            // The cast accepts only a Spannable or null.
            titleTextView.text = item as Spannable?
        }
    }

    inner class PassengerViewHolder(view: View) : BaseViewHolder(view) {
        val passengerView: PassengerView = view.findViewById<PassengerView>(R.id.passengerView)

        override fun onBind(item: Any?) {
            // Data that is not a Passenger leaves passengerView.data as it was, but showType is
            // still applied.
            if (item is Passenger) {
                Timber.i("passenger: ${item.fullName} selected: ${item.isSelected} available: ${item.availableForSelection}")
                passengerView.data = item
            }
            passengerView.showType = showType
        }
    }

    inner class AddPassengerViewHolder(view: View) : BaseViewHolder(view) {
        private val titleTextView = view.findViewById<TextView>(R.id.titleTextView)

        override fun onBind(item: Any?) {
            // The data is ignored, and the label always comes from string resources.
            titleTextView.text = itemView.context.getString(R.string.reservation_add_passenger)
        }
    }
}
