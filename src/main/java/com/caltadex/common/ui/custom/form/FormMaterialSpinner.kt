/*
 * LinearLayout that inflates include_spinner and fills its inner Spinner and hint label only when
 * setupView is called, so type and hintRes must be set first.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.fillWithRegions
import com.caltadex.common.utils.extensions.setDefaultSpinnerSelection

class FormMaterialSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var value: Any? = null
    var hintRes: Int? = null
    var type: SpinnerType? = null

    init {
        inflate(context, R.layout.include_spinner, this)
    }

    /**
     * Only the Region type fills the spinner, with fillWithRegions and a default selection; any
     * other type, or null, leaves it untouched. The hint label is hidden when hintRes is null and
     * otherwise shows that string.
     */
    fun setupView() {
        when (type) {
            SpinnerType.Region  -> {
                findViewById<Spinner>(R.id.spinner).apply {
                    fillWithRegions(context, true)
                    setDefaultSpinnerSelection()
                }
            }
            else -> {}
        }
        findViewById<TextView>(R.id.hintTextView).visibility = if (hintRes == null) GONE else VISIBLE
        hintRes?.let {
            findViewById<TextView>(R.id.hintTextView).text = context.getString(it)
        }
    }

    enum class SpinnerType {
        Region,
    }
}
