/*
 * A horizontal row of two texts, where `text1` fills the title view and `text2` fills the
 * description view. Assigning either property redraws both views from the current values.
 */
package com.pellatia.products.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.pellatia.products.R

class ReservationTextRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Each setter calls `prepareView`, so setting both properties renders twice, and the second
     * pass shows both values.
     */
    var text1: String? = null
        set(value) {
            field = value
            prepareView()
        }
    var text2: String? = null
        set(value) {
            field = value
            prepareView()
        }

    private lateinit var titleTextView: TextView
    private lateinit var descriptionTextView: TextView

    init {
        inflate(context, R.layout.view_reservation_text_row, this)
        orientation = HORIZONTAL
        titleTextView = findViewById(R.id.text1)
        descriptionTextView = findViewById(R.id.text2)
        // Must run after both views are bound, since `prepareView` reads the lateinit fields.
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ReservationTextRowView,
            0, 0
        )
        try {
            prepareView()
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * A null value leaves its text view empty.
     */
    private fun prepareView() {
        titleTextView.text = text1
        descriptionTextView.text = text2
        invalidate()
    }
}
