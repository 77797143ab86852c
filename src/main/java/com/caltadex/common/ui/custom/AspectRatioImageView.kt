/*
 * Image view that sets its measured height from its width, scaled by a "W:H" ratio. The ratio
 * comes from the aspectRatio styled attribute or from setAspectRatio. Both paths parse the string
 * into dimensions, and onMeasure reads that list after the superclass has measured the width.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.caltadex.common.R

class AspectRatioImageView : AppCompatImageView {
    private var mRatioString : String? = "1:1"
    /**
     * Parsed ratio parts. With fewer than two entries, onMeasure keeps the view square.
     */
    private var dimensions: List<Int> = emptyList()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        if (!isInEditMode) {
            initialize(attrs)
        }
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        if (!isInEditMode) {
            initialize(attrs)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        // Example: ratio "4:3" and width 400 give 400 / 4 * 3 = 300.
        val height = if (dimensions.size >= 2) width / dimensions[0] * dimensions[1] else width
        setMeasuredDimension(width, height)
    }



    private fun initialize(attrs: AttributeSet) {
        val a    = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.AspectRatioImageView,
            0, 0
        )
        try {

            mRatioString = a.getString(R.styleable.AspectRatioImageView_aspectRatio)

            mRatioString?.let {
                // A part that is not an integer makes toInt throw.
                dimensions = it.split(":").map { it.toInt() }
            }


        } finally {
            a.recycle()
        }
    }


    fun setAspectRatio(value: String?) {
        value?.let {
            dimensions = it.split(":").map { it.toInt() }
        }
        invalidate()
    }
}
