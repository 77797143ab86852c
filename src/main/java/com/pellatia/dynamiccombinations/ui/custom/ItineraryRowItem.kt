/*
 * Shows one itinerary entry as a row with a title, a subtitle, a count text and a checkbox,
 * inflated from its layout once at construction. setItem stores the item and reruns viewPrepare,
 * which copies the item's fields into the views and makes a tap on the row background flip the
 * checkbox.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pellatia.dynamiccombinations.R

class ItineraryRowItem(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var item: ItineraryItem? = null

    private val titleTextView: TextView
    private val subtitleTextView: TextView
    private val countTextView: TextView
    val checkBox: CheckBox
    private val background: ViewGroup

    init {
        inflate(context, R.layout.itinerary_row_item, this)
        titleTextView = findViewById(R.id.titleTextView)
        subtitleTextView = findViewById(R.id.subtitleTextView)
        countTextView = findViewById(R.id.countTextView)
        checkBox = findViewById(R.id.checkBox)
        background = findViewById(R.id.background)
        viewPrepare()
    }

    private fun viewPrepare() {
        // Until setItem is called the item is null, so the call made during construction only
        // wires the click listener and leaves the inflated views as they are.
        item?.let {
            titleTextView.text = it.title
            subtitleTextView.text = it.subtitle
            countTextView.text = it.countText
            checkBox.isChecked = it.checked
        }
        // Tapping anywhere on the row toggles the checkbox
        background.setOnClickListener { checkBox.isChecked = !checkBox.isChecked }
        requestLayout()
    }

    fun setItem(item: ItineraryItem) {
        this.item = item
        viewPrepare()
        invalidate()
    }

}
