/*
 * Draws a horizontal row of rounded indicator bars, one per page, with at most one bar shown in
 * the active color. When the view is inflated, its attributes supply the colors, the corner radius
 * and the starting page count, and viewPrepare rebuilds the children from pagesCount. Each bar
 * takes its color from a color state list keyed on the enabled state, so setActive only has to
 * toggle isEnabled on the children. Callers change the count with setPages, which rebuilds the
 * bars and then marks one as active.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.margin

class StepIndicatorView : LinearLayout {

    /**
     * This constructor runs no attribute setup, so the view starts with no bars until setPages is
     * called, and the null colors then fall back to defaults in createIndicatorView.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        if (!isInEditMode) initialize(attrs)
    }

    private var activeIndicatorColor: Int? = null
    private var indicatorColor: Int? = null
    /**
     * This is the corner radius before it is passed through dpToPx. The fractional part is dropped
     * when the shape is built, so 3.7 behaves as 3.
     */
    private var indicatorRadius: Float = 3f
    private var pagesCount = 1

    private fun initialize(attr: AttributeSet, defStyle: Int = 0) {
        val a = context.obtainStyledAttributes(
            attr, R.styleable.StepIndicatorView,
            defStyle, 0
        )

        orientation = HORIZONTAL

        // The typed array is recycled in finally even if reading the attributes or building the
        // bars throws.
        try {
            activeIndicatorColor = a.getColor(
                R.styleable.StepIndicatorView_activeIndicatorColor,
                ContextCompat.getColor(context, R.color.colorAccent)
            )
            indicatorColor = a.getColor(
                R.styleable.StepIndicatorView_indicatorColor,
                ContextCompat.getColor(context, R.color.divider)
            )
            indicatorRadius =
                a.getFloat(R.styleable.StepIndicatorView_indicatorRadius, indicatorRadius)
            pagesCount = a.getInteger(R.styleable.StepIndicatorView_pagesCount, pagesCount)

            viewPrepare()

        } finally {
            a.recycle()
        }
    }

    private fun viewPrepare() {
        // Clearing first lets setPages call this repeatedly without stacking old bars. A count of
        // zero or less gives an empty range and leaves no bars.
        removeAllViews()

        for (index in 1..pagesCount) {
            addView(createIndicatorView(context))
        }

        invalidate()
    }

    private fun createIndicatorView(context: Context): View {
        // Disabled indicators use the inactive color, the enabled one the active color
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )

        val colors = IntArray(2).apply {
            // Both colors are set in initialize, which runs only through the attribute
            // constructors outside edit mode; otherwise the default colors apply.
            this[0] = indicatorColor ?: ContextCompat.getColor(context, R.color.divider)
            this[1] = activeIndicatorColor ?: ContextCompat.getColor(context, R.color.colorAccent)
        }
        return View(context).apply {
            background = backgroundShape()
            backgroundTintList = ColorStateList(states, colors)
            // Every bar starts inactive, and setActive enables the chosen one.
            isEnabled = false
            // Equal weights split the row width evenly, so four bars each take about a quarter of
            // it, less their margins.
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f
            )
            margin(0, 0, 4, 0)
        }
    }

    private fun backgroundShape(): MaterialShapeDrawable {
        val shape = ShapeAppearanceModel.Builder().setAllCorners(
            CornerFamily.ROUNDED,
            indicatorRadius.toInt().dpToPx.toFloat()
        ).build()
        return MaterialShapeDrawable(shape).apply {
            // The backgroundTintList set in createIndicatorView replaces this tint and picks the
            // color from the enabled state.
            setTint(Color.BLACK)
            paintStyle = Paint.Style.FILL
        }
    }

    fun setActive(position: Int) {
        // Only the child whose index equals position is enabled, so a position outside 0 until
        // childCount leaves every bar inactive.
        children.forEachIndexed { index, view ->
            view.isEnabled = index == position
        }
        invalidate()
    }

    /**
     * For example, setPages(4, 2) rebuilds four bars and lights the third. Each rebuild loses the
     * active state, which is why setActive runs after viewPrepare.
     */
    fun setPages(count: Int, position: Int = 0) {
        pagesCount = count
        viewPrepare()
        setActive(position)
    }

}
