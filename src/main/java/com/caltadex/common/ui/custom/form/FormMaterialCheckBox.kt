/*
 * Material checkbox that can be required: validateField marks it invalid while a required box is
 * unchecked. When shouldShow is true, it colours the label red on failure, or the primary text
 * colour once the box passes.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.checkbox.MaterialCheckBox
import com.caltadex.common.R

class FormMaterialCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCheckBox(context, attrs, defStyleAttr) {

    var value: Any? = null
    var isValid: Boolean = false
    /**
     * Clearing required sets isValid to true right away; setting it leaves isValid unchanged until
     * the next validateField.
     */
    var required: Boolean = false
        set(value) {
            field = value
            if (!value) {
                isValid = true
            }
        }

    fun validateField(
        shouldShow: Boolean
    ) {
        if (required && !isChecked) {
            isValid = false
            if (shouldShow) setTextColor(
                ContextCompat.getColor(context, R.color.red)
            )
        } else {
            isValid = true
            if (shouldShow) setTextColor(
                ContextCompat.getColor(
                    context, R.color.textColorPrimary
                )
            )
        }
    }

}
