/*
 * A passenger summary card that shows a count label. When selectedOnlyAdults is true and the count
 * is at most three, it also shows a one/two/three toggle. Assigning passengers redraws through
 * prepareView. Picking a toggle button rewrites the label with the adults plural for that number
 * and reports it through onCountClick. Tapping the card or the more button calls onButtonClick,
 * and prepareView is public so callers can redraw without replacing passengers.
 */
package com.pellatia.flight.ui.custom.flight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.utils.extensions.applyIconTint
import com.pellatia.flight.R

class FlightPassengerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    var passengers: PaxTypes? = null
        set(value) {
            field = value
            prepareView()
        }
    var onButtonClick: (() -> Unit)? = null
    var onCountClick: ((count: Int) -> Unit)? = null

    private lateinit var passengerTypeTextView: TextView
    private lateinit var passengerTypeToggleGroup: MaterialButtonToggleGroup
    private lateinit var passengerTypeMore: ImageButton

    init {
        inflate(context, R.layout.view_flights_passenger, this)
        passengerTypeTextView = findViewById(R.id.passengerTypeTextView)
        passengerTypeToggleGroup = findViewById(R.id.passengerTypeToggleGroup)
        passengerTypeToggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                // Any id other than the three buttons maps to 0, which still picks a plural form
                // and is passed to onCountClick.
                val count = when(checkedId) {
                    R.id.one -> 1
                    R.id.two -> 2
                    R.id.three -> 3
                    else -> 0
                }
                passengerTypeTextView.text = context.resources.getQuantityString(R.plurals.adults, count, count)
                onCountClick?.invoke(
                    count
                )
            }
        }
        passengerTypeMore = findViewById(R.id.passengerTypeMore)
        passengerTypeMore.setOnClickListener {
            onButtonClick?.invoke()
        }
        setOnClickListener {
            onButtonClick?.invoke()
        }

        prepareView()
    }

    fun prepareView() {
        // With passengers null, the count is 0, the toggle group is hidden and the label uses the
        // persons plural for 0.
        val count = this.passengers?.count ?: 0
        val isMultipleSelected = this.passengers?.selectedMultipleTypes ?: false
        val canSelectCard = this.passengers?.selectedOnlyAdults ?: false
        // Quick count selection is only offered for up to three adults
        if (count <= 3 && canSelectCard) {
            // A count of 0 falls to the first button. check() can fire the listener above, and the
            // label it writes is then replaced by the text set below.
            passengerTypeToggleGroup.check(when(count) {
                1 -> R.id.one
                2 -> R.id.two
                3 -> R.id.three
                else -> R.id.one
            })
            passengerTypeToggleGroup.visibility = View.VISIBLE
        } else {
            passengerTypeToggleGroup.visibility = View.GONE
        }
        passengerTypeTextView.text = context.resources.getQuantityString(
            if (isMultipleSelected) {
                R.plurals.persons
            } else {
                this.passengers?.getPluralRes() ?: R.plurals.persons
            },
            count,
            count
        )

        passengerTypeTextView.applyIconTint()

        invalidate()
    }
}
