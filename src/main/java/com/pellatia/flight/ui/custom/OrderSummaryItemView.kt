/*
 * A LinearLayout row that shows a SummaryItem's title and value and builds one nested
 * OrderSummaryItemView for each sub-item, so the rows form a tree. Assigning data runs
 * prepareView, which styles both texts, loads an up or down arrow into the arrow image through
 * Coil, rebuilds the child rows and sets whether the sub-container starts open. Rows open and
 * close by switching the sub-container height between WRAP_CONTENT and 0, not by changing
 * visibility. A click on the row toggles one level, while expand() opens the whole subtree without
 * the animated transition.
 */
package com.pellatia.flight.ui.custom

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children

import coil.Coil
import coil.request.ImageRequest

import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.reservation.SummaryItem
import com.pellatia.flight.data.utils.extensions.textAppearance

class OrderSummaryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // The findViewById properties below are initialized after this block, so they find views
        // in the freshly inflated layout.
        inflate(context, R.layout.view_summary_passenger_item, this)
    }

    val text1 = findViewById<AppCompatTextView>(R.id.text1)
    val text2 = findViewById<AppCompatTextView>(R.id.text2)
    private val rowContainer = findViewById<LinearLayout>(R.id.rowContainer)
    private val subContainer = findViewById<LinearLayout>(R.id.subContainer)
    private val insetView = findViewById<View>(R.id.insetView)
    private val arrowImageView = findViewById<ImageView>(R.id.arrowImageView)

    /**
     * Every assignment rebuilds the whole row, including recreating all of its child rows.
     */
    var data: SummaryItem? = null
        set(value) {
            field = value
            prepareView()
        }

    /**
     * Chooses the arrow direction in prepareView and updateTitleView; prepareView does not reset
     * it, but it does set the sub-container height again.
     */
    var isExpanded: Boolean = false
    /**
     * Once expand() sets this, later prepareView calls no longer configure the animated CHANGING
     * transition.
     */
    var isExpandedProgrammatically: Boolean = false

    /**
     * Only prepareView reads this, so changing it after data is set has no effect until
     * prepareView runs again.
     */
    var showDivider = true

    fun prepareView() {
        data?.let {
            // A null list and an empty list both count as having no sub-items.
            val hasSubItems = !it.list.isNullOrEmpty()

            val leftIcon =
                if (hasSubItems && it.expandable)
                    AppCompatResources.getDrawable(
                        context,
                        if (
                            isExpanded
                        ) R.drawable.ic_arrow_drop_up_black_24dp
                        else R.drawable.ic_arrow_drop_down_black_24dp
                    )
                else null

            text1.text = it.title
            text1.textAppearance(it.type, true)
            Coil.imageLoader(arrowImageView.context).enqueue(
                ImageRequest.Builder(arrowImageView.context)
                    .data(leftIcon)
                    .target(arrowImageView)
                    .build()
            )
            text2.text = it.getValueText(text2.context)
            text2.textAppearance(it.type, false)

            // Clearing first keeps repeated prepareView calls from adding duplicate child rows.
            subContainer.removeAllViews()

            if (hasSubItems) {
                if (!isExpandedProgrammatically && it.expandable) {
                    // Height changes of the sub-container animate over 250 ms with a slight
                    // overshoot.
                    with(subContainer.layoutTransition) {
                        enableTransitionType(LayoutTransition.CHANGING)
                        setDuration(250)
                        setInterpolator(LayoutTransition.CHANGING, OvershootInterpolator(1f))
                    }
                }
                if (it.expandable) {
                    rowContainer.setOnClickListener {
                        // Toggles to the new state before flipping the flag: a collapsed row
                        // (false) calls toggle(true) to open, then isExpanded becomes true and the
                        // arrow points up.
                        toggleSubItemsVisibility(!isExpanded)
                        isExpanded = !isExpanded
                        updateTitleView()
                    }
                }

                it.list.orEmpty().forEach { subItem ->
                    val view = OrderSummaryItemView(context)
                    view.data = subItem
                    subContainer.addView(view)
                }
            }

            // Only Passenger rows (bottom line) and Summary rows (top line) can get a divider, and
            // only while showDivider is true.
            background =
                when (it.type) {
                    SummaryItem.Type.Product -> null
                    SummaryItem.Type.Passenger ->
                        if (showDivider) {
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.bg_bottom_line_transparent
                            )
                        } else {
                            null
                        }
                    SummaryItem.Type.SubItem -> null
                    SummaryItem.Type.SubSubItem -> null
                    SummaryItem.Type.Summary ->
                        if (showDivider) {
                            AppCompatResources.getDrawable(
                                context,
                                R.drawable.bg_top_line_transparent
                            )
                        } else {
                            null
                        }
                }

            // Expandable rows start collapsed at height 0, and rows that are not expandable show
            // their children at once.
            toggleSubItemsVisibility(!it.expandable)
            insetView.visibility = if (it.withInset) VISIBLE else GONE
        }

        requestLayout()
    }

    /**
     * Unlike prepareView, this shows an arrow whenever sub-items exist, even if the item is not
     * expandable, and it leaves the value text and child rows alone.
     */
    fun updateTitleView() {
        data?.let {
            val hasSubItems = !it.list.isNullOrEmpty()

            val leftIcon =
                if (!hasSubItems)
                    null
                else
                    AppCompatResources.getDrawable(
                        context,
                        if (isExpanded) R.drawable.ic_arrow_drop_up_black_24dp
                        else R.drawable.ic_arrow_drop_down_black_24dp
                    )
            text1.text = it.title
            text1.textAppearance(it.type, true)
            Coil.imageLoader(arrowImageView.context).enqueue(
                ImageRequest.Builder(arrowImageView.context)
                    .data(leftIcon)
                    .target(arrowImageView)
                    .build()
            )
        }
    }

    /**
     * Turns off the CHANGING animation, opens this level, then recurses into the child rows so the
     * entire subtree opens in one step.
     */
    fun expand() {
        isExpandedProgrammatically = true
        with(subContainer.layoutTransition) {
            disableTransitionType(LayoutTransition.CHANGING)
        }
        toggleSubItemsVisibility(true)
        isExpanded = true
        updateTitleView()
        subContainer.children.forEach {
            if (it is OrderSummaryItemView) it.expand()
        }
    }

    fun toggleSubItemsVisibility(isVisible: Boolean) {
        subContainer.layoutParams.apply {
            // A height of 0 hides the children while keeping them attached; WRAP_CONTENT lets them
            // take their natural size.
            height = if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        }
        subContainer.requestLayout()
    }
}
