/*
 * Builds a clickable list row from XML attributes: a title, an optional tinted icon and top or
 * bottom dividers. Construction inflates the layout, reads the attributes once into private fields
 * and applies them in prepareViews. No setter exists, so the row shows only what its layout
 * attributes say. Click listeners are passed to the inner selectable background instead of this
 * layout.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.pellatia.flight.R

class MaterialListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * The integer values match the dividers XML attribute; fromInt throws when no constant has the
     * given value.
     */
    enum class Dividers(var value: Int) {
        BOTTOM(0),
        BOTH(1),
        TOP(2),
        NONE(-1);

        companion object {
            fun fromInt(value: Int): Dividers = values().first { it.value == value }
        }
    }

    private lateinit var titleTextView: TextView
    private lateinit var imageView: ImageView
    private lateinit var background: ViewGroup

    private var title: String? = null
    private var image: Drawable? = null

    /**
     * Matches the getInteger fallback of 0, so a row without the attribute shows only the bottom
     * divider.
     */
    private var dividers = Dividers.BOTTOM

    private var imageColor: Int? = null
    private var titleColor: Int? = null

    init {
        inflate(context, R.layout.list_item, this)
        titleTextView = findViewById(R.id.textView)
        imageView = findViewById(R.id.imageView)
        background = findViewById(R.id.selectableBackground)
        if (!isInEditMode) initialize(attrs)
    }

    private fun initialize(set: AttributeSet?) {
        val array = context.theme.obtainStyledAttributes(set, R.styleable.MaterialListItem, 0, 0)

        try {
            title = array.getString(R.styleable.MaterialListItem_title)
            image = array.getDrawable(R.styleable.MaterialListItem_image)

            dividers = Dividers.fromInt(
                array.getInteger(R.styleable.MaterialListItem_dividers, 0)
            )

            // -1 marks a color that was not set in the layout
            imageColor =
                array.getColor(R.styleable.MaterialListItem_imageColor, -1)
            titleColor =
                array.getColor(R.styleable.MaterialListItem_titleColor, -1)

            prepareViews()
        } finally {
            array.recycle()
        }
    }

    /**
     * The listener is attached to the inner selectable background rather than to this layout.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        background.setOnClickListener(l)
    }

    private fun prepareViews() {
        // The icon view is hidden when no image attribute was given.
        imageView.visibility = if (image != null) View.VISIBLE else View.GONE

        image?.let { imageView.loadImageWithDefaultSettings(it) }

        // Tint and text color are applied only when the attribute was set; the !! holds because
        // getColor always returns a value here.
        if (imageColor != -1)
            imageView.setColorFilter(imageColor!!, PorterDuff.Mode.SRC_ATOP)

        if (titleColor != -1)
            titleTextView.setTextColor(titleColor!!)

        title?.let { titleTextView.text = it }

        // Each case sets both dividers, so the result does not depend on the visibility given in
        // the layout file.
        when (dividers) {
            Dividers.BOTH -> {
                findViewById<View>(R.id.topDivider).visibility = View.VISIBLE
                findViewById<View>(R.id.bottomDivider).visibility = View.VISIBLE
            }
            Dividers.BOTTOM -> {
                findViewById<View>(R.id.topDivider).visibility = View.GONE
                findViewById<View>(R.id.bottomDivider).visibility = View.VISIBLE
            }
            Dividers.TOP -> {
                findViewById<View>(R.id.topDivider).visibility = View.VISIBLE
                findViewById<View>(R.id.bottomDivider).visibility = View.GONE
            }
            Dividers.NONE -> {
                findViewById<View>(R.id.topDivider).visibility = View.GONE
                findViewById<View>(R.id.bottomDivider).visibility = View.GONE
            }
        }

        invalidate()
    }
}
