/*
 * App bar that draws a horizontal line along its bottom edge, with visibility, thickness and
 * colour read from XML attributes when present. init reads the attributes, viewPrepare reserves
 * bottom padding equal to the line thickness, and dispatchDraw paints the line before the children
 * so they draw over it.
 */
package com.caltadex.common.utils.extensions

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.caltadex.common.R
import timber.log.Timber

class AppBarLayoutUnderline @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppBarLayout(context, attrs, defStyleAttr) {
    private var underlineHeight: Float = 2.dpToPx
    private var showUnderline = true
    private var underlineColor: Int = ContextCompat.getColor(context, R.color.divider)

    init {
        // In the layout editor, or without XML attributes, the field defaults above stay in
        // effect.
        if (!isInEditMode && attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.AppBarLayoutUnderline, defStyleAttr, defStyleAttr)

            try {
                showUnderline = attributes.getBoolean(R.styleable.AppBarLayoutUnderline_underline, true)
                underlineHeight = attributes.getDimension(R.styleable.AppBarLayoutUnderline_underline_height, 2.dpToPx)
                underlineColor = attributes.getColor(R.styleable.AppBarLayoutUnderline_underline_color,
                    ContextCompat.getColor(context, R.color.divider)
                )
            } catch (e: Exception) {
                Timber.e(e)
            } finally {
                attributes.recycle()
            }
        }
        viewPrepare()
    }

    private fun viewPrepare() {
        // Truncates to whole pixels, so a 2.75px underline reserves 2px of padding; with
        // showUnderline false the bottom padding is set to 0, replacing any existing bottom
        // padding.
        setPadding(paddingLeft, paddingTop, paddingRight, if (showUnderline) underlineHeight.toInt() else 0)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        val paint = Paint()
        paint.color = underlineColor
        paint.strokeWidth = underlineHeight
        canvas?.let { if (showUnderline) it.drawLine(0.toFloat(), height.toFloat(), width.toFloat(), height.toFloat(), paint) }
        super.dispatchDraw(canvas)
    }
}
