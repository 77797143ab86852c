/*
 * A card holding a single switch whose state mirrors the value property, and a tap anywhere on the
 * card toggles it. Each tap flips value, reports the new state through onClick and redraws.
 * Setting value from code only syncs the switch and never calls onClick.
 */
package com.pellatia.flight.ui.custom.flight

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.caltadex.common.utils.extensions.applyIconTint
import com.pellatia.flight.R

class FlightExtendRangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {
    var onClick: ((value: Boolean) -> Unit)? = null
    var value: Boolean = false
        set(value) {
            field = value
            prepareView()
        }

    private lateinit var titleTextView: TextView
    private lateinit var switchButton: SwitchMaterial

    init {
        inflate(context, R.layout.iconed_material_switch, this)
        titleTextView = findViewById(R.id.titleTextView)
        switchButton = findViewById(R.id.switchButton)

        prepareView()

        // Tapping anywhere on the card toggles the switch
        setOnClickListener {
            // Example: with value false, the switch becomes checked, value turns true and onClick
            // receives true; the value setter also reapplies the switch state.
            switchButton.isChecked = !value
            value = !value
            onClick?.invoke(value)
            prepareView()
        }
    }

    private fun prepareView() {
        titleTextView.applyIconTint()

        switchButton.isChecked = value

        invalidate()
    }
}
