/*
 * Draws a route line across the view's vertical centre with one point drawable per transfer and a
 * tinted end drawable at the right edge. The count, line colour and both drawables are read from
 * XML once in init. onDraw derives all positions from the current width, so the layout scales with
 * view size. transferCount and lineColor are plain vars with no invalidate call, so a changed
 * value shows only at the next redraw.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.caltadex.common.utils.extensions.dpToPx
import com.pellatia.flight.R

class TransferView : View {
    var transferCount: Int = 0
    var lineColor: Int = Color.RED
    private var endDrawable: Drawable? = null
    private var pointDrawable: Drawable? = null

    /**
     * A single Paint is reused across frames and reconfigured at the start of every onDraw.
     */
    private val paint = Paint()

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.TransferView,
            defStyle, 0
        )

        // Load attributes
        transferCount = a.getInteger(R.styleable.TransferView_transferCount, 0)
        // If the attribute is absent, the colour falls back to the current lineColor, which starts
        // as red.
        lineColor = a.getColor(R.styleable.TransferView_lineColor, lineColor)

        if (a.hasValue(R.styleable.TransferView_endDrawable)) {
            endDrawable = a.getDrawable(R.styleable.TransferView_endDrawable)
            // Each drawable gets this view as its callback.
            endDrawable?.callback = this
        }
        if (a.hasValue(R.styleable.TransferView_pointDrawable)) {
            pointDrawable = a.getDrawable(R.styleable.TransferView_pointDrawable)
            pointDrawable?.callback = this
        }

        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //get coordinates
        val pl = paddingLeft                 //get left padding value
        val pt = paddingTop
        val pr = paddingRight
        val pb = paddingBottom
        // Width of the content area between left and right padding.
        val cx = width - pl - pr             // width available between paddings
        val cy = height
        val cyMin = height / 2
        val cxMin = width / 2
        // Ten dp in pixels as a Float; it sizes the end drawable and marks where the line stops
        // before it.
        val step = 10.dpToPx

        paint.color = lineColor
        paint.strokeWidth = 2.dpToPx
        paint.style = Paint.Style.FILL
        paint.flags = Paint.ANTI_ALIAS_FLAG


        //draw line
        canvas.drawLine(pl.dpToPx, cyMin.toFloat(), cx - step / 2f, cyMin.toFloat(), paint)
        if (transferCount > 0) {
            //draw points
            val stepRel = 8
            val stepRelDp = stepRel.dpToPx
            val relY = stepRelDp / 2f
            val pointTop = (cyMin - relY).toInt()
            val pointBottom = (cyMin + relY).toInt()
            // The range holds transferCount + 1 values, which splits the width into that many
            // slots. The points sit on the inner slot boundaries. For example, width 300 and
            // transferCount 2 give 1..3 and slots of 100 px. Points go at 100 and 200, and value 3
            // (x 300) is not drawn.
            val rangePass = 1..(transferCount + 1)

            var left: Int
            var right: Int
            for (point in rangePass) {
                // The division is done in integers before multiplying, so any remainder of width
                // is dropped from every offset.
                val relX = (width / rangePass.count()) * point
                left = relX
                right = (relX + stepRelDp).toInt()

                if (point == rangePass.endInclusive) {
                    left -= stepRelDp.toInt()
                    right = left + stepRelDp.toInt()
                } else if (point in rangePass) {
                    // Centres a point of stepRelDp width on relX. At density 2, stepRelDp is 16
                    // and relY is 8, so the point at 100 spans 92 to 108.
                    left = relX - relY.toInt()
                    right = (left + stepRelDp).toInt()
                }

                // Only the transferCount inner points are drawn; the final range value is skipped.
                if (point < rangePass.endInclusive) {
                    pointDrawable?.setBounds(left, pointTop, right, pointBottom)
                    pointDrawable?.draw(canvas)
                }
            }
        }

        //draw end
        endDrawable?.setBounds((width - step).toInt(), (cyMin.toFloat() - step / 2f).toInt(), width, (cyMin.toFloat() + step / 2f).toInt())
        // The end drawable sits in a step-sized square flush with the right edge and centred on
        // the line. It is re-tinted to lineColor on every frame.
        endDrawable?.setTint(lineColor)
        endDrawable?.draw(canvas)
    }
}
