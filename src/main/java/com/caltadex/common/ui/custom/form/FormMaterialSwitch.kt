/*
 * Card-styled switch row: building it inflates the layout and binds a title and a switch, and a
 * click anywhere on the card flips the switch. Callers set textRes and drawableRes, then call
 * setupView to push them onto the title.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.caltadex.common.utils.extensions.applyIconTint
import com.caltadex.common.utils.extensions.drawableStart

class FormMaterialSwitch constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MaterialCardView(context, attrs, defStyleAttr) {
    private var titleTextView: TextView
    var switchButton: SwitchMaterial

    /**
     * Neither field takes effect when assigned, because only setupView reads them, so set both
     * before calling it.
     */
    var textRes: Int? = null
    var drawableRes: Int? = null

    init {
        inflate(context, com.caltadex.common.R.layout.iconed_material_switch, this)

        titleTextView = findViewById(com.caltadex.common.R.id.titleTextView)
        switchButton = findViewById(com.caltadex.common.R.id.switchButton)

        // Tapping anywhere on the card toggles the switch
        setOnClickListener {
            switchButton.isChecked = !switchButton.isChecked
        }
    }

    fun setupView() {
        titleTextView.apply {
            applyIconTint()
            // A null textRes leaves the current title text as it is.
            textRes?.also { text = context.getString(it) }
            drawableRes?.also {
                drawableStart(ContextCompat.getDrawable(context, it))
            } ?: run {
                drawableStart(null)
            }
        }
        invalidate()
    }
}
