/*
 * Renders one flight result as a card. Its header shows dates, days, price, trip length and
 * departure city, and its body lists trip segments when expanded. Setting item fills the header
 * and syncs the body to the item's expanded flag. Tapping the header flips that flag and re-syncs
 * with an animated height change. Because the expanded state lives on the DTO, reassigning an item
 * restores that item's own state. The select button reports the item's offer key to
 * onItemSelectedListener.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.caltadex.common.utils.extensions.drawableTint
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.FlightResultViewDTO

class ExpandableFlightResultItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ConstraintLayout(context, attrs) {
    /**
     * Toggles the flag stored on the item itself and does nothing when no item is set.
     */
    private fun expand() {
        item?.let {
            it.expanded = !it.expanded
            updateContentVisibility()
        }
    }

    private fun updateContentVisibility(isExpandingProgrammatically: Boolean = false) {
        item?.run {
            if (expanded) {
                // Segment rows are rebuilt on each expand so repeated toggles don't duplicate
                // them; collapsing leaves old rows in place, hidden by zero height.
                itemsLayout.removeAllViews()
                item?.tripSegments?.forEach {
                    val listItem = TripSegmentView(context)
                    listItem.item = it
                    itemsLayout.addView(listItem)
                }
            }
        }
        // Only taps switch on the CHANGING transition with a 250 ms overshoot; programmatic
        // binding does not turn it on itself.
        if (!isExpandingProgrammatically) {
            contentLayout.layoutTransition.apply {
                enableTransitionType(LayoutTransition.CHANGING)
                setDuration(250)
                setInterpolator(LayoutTransition.CHANGING, OvershootInterpolator(1f))
            }
        }

        // Height 0 hides the body while keeping it in the hierarchy, and WRAP_CONTENT restores its
        // natural height; the arrow icon follows the same flag.
        contentLayout.layoutParams.height = if (item?.expanded == true)
            LinearLayout.LayoutParams.WRAP_CONTENT
        else 0
        contentLayout.requestLayout()
        arrowImageView.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (item?.expanded == true)
                    R.drawable.ic_baseline_keyboard_arrow_up_24
                else R.drawable.ic_baseline_keyboard_arrow_down_24
            )
        )
    }

    /**
     * The setter rebinds on every assignment; assigning null skips binding, so the views keep
     * their earlier content.
     */
    var item: FlightResultViewDTO? = null
        set(value) {
            field = value
            viewPrepare()
            invalidate()
        }

    var onItemSelectedListener: ((offerKey: String?) -> Unit)? = null

    /**
     * Lazy lookups defer findViewById until first access, which comes only after init has inflated
     * the layout.
     */
    private val contentLayout: LinearLayout by lazy { findViewById(R.id.contentLayout) }
    private val itemsLayout: LinearLayout by lazy { findViewById(R.id.itemsLayout) }
    private val topLayout: LinearLayout by lazy { findViewById(R.id.topLayout) }
    private val arrowImageView: ImageView by lazy { findViewById(R.id.arrowImageView) }
    private val selectButton: MaterialButton by lazy { findViewById(R.id.selectButton) }
    private val dateThereTextView: TextView by lazy { findViewById(R.id.dateThereTextView) }
    private val dayThereTextView: TextView by lazy { findViewById(R.id.dayThereTextView) }
    private val dateBackTextView: TextView by lazy { findViewById(R.id.dateBackTextView) }
    private val dayBackTextView: TextView by lazy { findViewById(R.id.dayBackTextView) }
    private val priceTextView: TextView by lazy { findViewById(R.id.priceTextView) }
    private val numberOfDaysTextView: TextView by lazy { findViewById(R.id.numberOfDaysTextView) }
    private val fromCityTextView: TextView by lazy { findViewById(R.id.fromCityTextView) }

    init {
        inflate(context, R.layout.expandable_flight_result_item_view, this)
        topLayout.setOnClickListener {
            expand()
        }
        selectButton.drawableTint(R.color.white)
        selectButton.setOnClickListener {
            onItemSelectedListener?.invoke(item?.offerKey)
        }
        viewPrepare()
    }

    /**
     * Runs at construction, when item is still null, and on each item assignment; passing true
     * keeps binding from enabling the animation.
     */
    private fun viewPrepare() {
        item?.run {
            dateThereTextView.text = thereDate
            dayThereTextView.text = thereDay
            dateBackTextView.text = backDate
            dayBackTextView.text = backDay
            priceTextView.text = price
            numberOfDaysTextView.text = numberOfDays
            fromCityTextView.text = fromCity
            updateContentVisibility(true)
        }
        requestLayout()
    }
}
