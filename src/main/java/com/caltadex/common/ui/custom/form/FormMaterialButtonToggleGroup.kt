/*
 * A MaterialButtonToggleGroup with an untyped value slot, styled by materialButtonToggleGroupStyle
 * by default like the plain group.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButtonToggleGroup

/**
 * Toggle group built by FormLinearLayout for ToggleGroup entries; value carries the entry's value.
 */
class FormMaterialButtonToggleGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = com.google.android.material.R.attr.materialButtonToggleGroupStyle
) : MaterialButtonToggleGroup(context, attrs, defStyleAttr) {

    /**
     * Null until set; readers must cast.
     */
    var value: Any? = null
}
