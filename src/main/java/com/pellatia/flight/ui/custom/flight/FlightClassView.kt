/*
 * A card with a two-button toggle for picking the flight class, kept in sync with the value
 * property both ways. Setting value runs prepareView, which checks the matching button. A user tap
 * goes through the toggle listener, which writes value and then reports it through onClick. The
 * views must be bound in init before prepareView runs, because it reads the lateinit fields.
 */
package com.pellatia.flight.ui.custom.flight

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.utils.extensions.applyIconTint
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.enums.FlightClass

class FlightClassView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {
    var onClick: ((value: FlightClass) -> Unit)? = null
    /**
     * The initializer writes the backing field without running the setter, so no view is touched
     * before init binds them.
     */
    var value: FlightClass = FlightClass.Economy
        set(value) {
            field = value
            prepareView()
        }

    private lateinit var titleTextView: TextView
    private lateinit var toggleGroup: MaterialButtonToggleGroup
    private lateinit var economyButton: MaterialButton
    private lateinit var businessButton: MaterialButton

    init {
        inflate(context, R.layout.view_flight_class_type, this)
        titleTextView = findViewById(R.id.titleTextView)
        toggleGroup = findViewById(R.id.toggleGroup)
        economyButton = findViewById(R.id.economy)
        businessButton = findViewById(R.id.business)

        economyButton.text = economyButton.text.toString().capitalize()
        businessButton.text = businessButton.text.toString().capitalize()

        // Only the checked side of a change is handled; the button being unchecked also fires,
        // with isChecked false, and is ignored.
        toggleGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                when (checkedId) {
                    R.id.economy -> value = FlightClass.Economy
                    R.id.business -> value = FlightClass.Business
                }
                onClick?.invoke(value)
            }
        }

        prepareView()
    }

    private fun prepareView() {
        toggleGroup.check(
            when(value) {
                FlightClass.Economy -> R.id.economy
                FlightClass.Business -> R.id.business
            }
        )

        titleTextView.applyIconTint()

        invalidate()
    }
}
