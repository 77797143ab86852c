/*
 * Row of airline marks built from a list of codes. Each code becomes an image when a drawable
 * named after it exists, and a bold text label otherwise. The size attribute picks one of four
 * presets, which set padding, text size, icon size, background and margins. add() replaces the
 * list and rebuilds every child through viewPrepare and addIcon.
 */
package com.caltadex.common.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.getDimens
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.getDrawableResourceByName
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.margin
import java.util.Locale

class CarrierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning this directly does not rebuild the children; add() does.
     */
    var items: List<String> = mutableListOf()
    private var iconBackgroundColor: Int
    private var sizeType = CarrierViewSize.Small

    init {
        iconBackgroundColor = ContextCompat.getColor(context, R.color.colorSurface)

        if (!isInEditMode) {
            initialize(attrs)
        }
    }

    @SuppressLint("Recycle")
    private fun initialize(attrs: AttributeSet?) {
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.CarrierView, 0, 0)
        try {
            // fromInt throws if the attribute holds a value outside 0 to 3.
            sizeType = CarrierViewSize.fromInt(a.getInteger(R.styleable.CarrierView_size, 0))
            iconBackgroundColor = a.getColor(R.styleable.CarrierView_iconBackground, ContextCompat.getColor(getContext(), R.color.colorSurface))
            // Items are still empty here, so this only clears children. Icons appear after add().
            viewPrepare()
        } finally {
            a.recycle()
        }
    }

    private fun addIcon(airline: String?) {
        // The code is lowercased with the root locale before the drawable is looked up by name.
        val carrierDrawable = "airline_${airline?.lowercase(Locale.ROOT)}".getDrawableResourceByName(context)
        var view : View
        // This stays 1.0 except for Wrap images, so icons of the other sizes come out square.
        var widthMultiplier = 1.0
        if (carrierDrawable != null) {

            view =  ImageView(context).apply {
                clipToOutline = true
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // Small and Big inset the logo by 6.pxi on every side. Extra and Wrap leave no
                // padding.
                val padding =  when (sizeType) {
                    CarrierViewSize.Small -> 6.pxi
                    CarrierViewSize.Big -> 6.pxi
                    CarrierViewSize.Extra -> 0
                    CarrierViewSize.Wrap -> 0
                }

                setPadding(padding, padding , padding, padding)

                setImageDrawable(carrierDrawable)
            }
            if(sizeType == CarrierViewSize.Wrap) {
                // Wrap keeps the drawable's proportions: a 300 by 100 drawable gives a multiplier
                // of 3.0.
                widthMultiplier =  carrierDrawable.intrinsicWidth.toDouble() / carrierDrawable.intrinsicHeight
            }
        } else {
            view =  TextView(context).apply {
                gravity = Gravity.CENTER
                text = airline
                textSize = when (sizeType) {
                    CarrierViewSize.Small -> 12f
                    CarrierViewSize.Big -> 14f
                    else -> 16f
                }
                setTypeface(null, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(getContext(), R.color.textColorPrimary))
            }
        }

        // Wrap icons get no rounded tinted background.
        if(sizeType != CarrierViewSize.Wrap) {
            view.background = createBackground(context.getDimens(R.dimen.calendar_header_carrier_corner_radius))
        }
        val iconWidthValue = when(sizeType) {
            CarrierViewSize.Small -> R.dimen.calendar_header_carrier_icon_small_size
            CarrierViewSize.Big -> R.dimen.calendar_header_carrier_icon_big_size
            CarrierViewSize.Extra -> R.dimen.calendar_header_carrier_icon_big_extra
            CarrierViewSize.Wrap -> R.dimen.calendar_header_carrier_icon_wrap_size
        }.run {
            context.getDimens(this).toInt()
        }

        // Only Wrap can raise the multiplier above 1.0, so the cap matters there. A lone icon may
        // be four times as wide as it is high, and several icons at most three times.
        if(items.size == 1) {
            widthMultiplier = widthMultiplier.coerceAtMost(4.0)
        } else {
            widthMultiplier = widthMultiplier.coerceAtMost(3.0)
        }
        val iconWidth = (iconWidthValue * widthMultiplier).toInt()
        // Height is always the preset size; only width scales.
        view.layoutParams = LinearLayout.LayoutParams(iconWidth, iconWidthValue);
        addView(view)
        val sideMargin = 4.dpToPx.toInt()
        // Wrap spaces icons 4dp on both sides, other sizes only on the right.
        if(sizeType == CarrierViewSize.Wrap) {
            view.margin(sideMargin, 0, sideMargin, 0)
        } else {
            view.margin(0, 0, sideMargin, 0)
        }

    }

    fun add(list: List<String>) {
        items = list
        viewPrepare()
    }

    fun add(item: String) {
        items = listOf(item)
        viewPrepare()
    }

    private fun viewPrepare() {
        // Clearing first keeps repeated add() calls from stacking old icons.
        this.removeAllViews()
        items.forEach {
            addIcon(it)
        }
    }

    private fun createBackground(radius: Float): MaterialShapeDrawable {
        val shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(CornerFamily.ROUNDED,  radius)
            .build()
        return MaterialShapeDrawable(shapeAppearanceModel).apply {
            setTint(iconBackgroundColor)
            // 229 of 255, about 90 percent opacity.
            alpha = 229.5.toInt()
            paintStyle = Paint.Style.FILL
        }
    }


    /**
     * value matches the integer that initialize reads from the size attribute.
     */
    enum class CarrierViewSize(var value: kotlin.Int) {
        Small(0),
        Big(1),
        Extra(2),
        Wrap(3);

        companion object {
            // Returns the size with the given value
            fun fromInt(value: Int): CarrierViewSize {
                // first throws NoSuchElementException when no entry matches.
                return CarrierViewSize.values().first() { it.value == value }
            }
        }
    }

}
