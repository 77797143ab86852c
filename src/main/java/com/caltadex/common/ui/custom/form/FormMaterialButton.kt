/*
 * A MaterialButton with an untyped value slot, styled by materialButtonStyle by default like a
 * plain MaterialButton.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * Button built by FormLinearLayout for Button and Submit entries and for the buttons of a toggle
 * group; value carries the entry's value, which toggleGroupSelect matches against.
 */
class FormMaterialButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Null until set; it is typed Any, so readers must cast.
     */
    var value: Any? = null
}
