/*
 * Shows one discount code as a row inflated from a layout. When the row's button is tapped, it
 * passes that code to the supplied callback.
 */
package com.pellatia.flight.ui.custom.reservation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.pellatia.flight.R

class DiscountCodeItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        val data: String? = null,
        val withBottomLine: Boolean = true,
        val onRemoveClicked: ((String) -> Unit)?
) : LinearLayout(context, attrs) {
    private lateinit var text1: TextView

    init {
        inflate(context, R.layout.view_discount_code_remove, this)
        text1 = findViewById(R.id.text1)
        // A null code makes the tap do nothing, so the callback only ever receives a non-null
        // string.
        findViewById<ImageButton?>(R.id.button)?.setOnClickListener { data?.let { onRemoveClicked?.invoke(it) } }
        prepareView()
    }

    private fun prepareView() {
        text1.text = data
        // Clearing the background leaves only the inflated layout's own styling visible.
        background = null
        invalidate()
    }
}
