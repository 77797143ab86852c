/*
 * A Material card around a title text view whose icon, text, icon tint and text color can come
 * from XML attributes. The constructor inflates the layout and reads those attributes into fields.
 * It then applies the tint and color once through prepareView. Later assignments to iconTint or
 * textColor only change the fields and are not applied to the text view by this class.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.R
import com.caltadex.common.utils.extensions.drawableStart
import com.caltadex.common.utils.extensions.drawableTint
import timber.log.Timber

class FormMaterialCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * This is a color resource id, not a resolved color, and it is passed as is to drawableTint.
     */
    @ColorRes
    var iconTint = R.color.colorFormIcon
    /**
     * This is a resolved color int, defaulting to the primary text color.
     */
    var textColor = ContextCompat.getColor(context, R.color.textColorPrimary)

    var titleTextView: TextView

    init {
        inflate(context, R.layout.view_form_material_card, this)
        titleTextView = findViewById(R.id.titleTextView)

        // Without attrs, the defaults stay in place and no styled attributes are read.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.FormMaterialCardView,
                defStyleAttr,
                defStyleAttr
            )

            try {
                if (typedArray.hasValue(R.styleable.FormMaterialCardView_image)) {
                    titleTextView.drawableStart(typedArray.getDrawable(R.styleable.FormMaterialCardView_image))
                }

                if (typedArray.hasValue(R.styleable.FormMaterialCardView_title)) {
                    titleTextView.text = typedArray.getString(R.styleable.FormMaterialCardView_title)
                }

                if (typedArray.hasValue(R.styleable.FormMaterialCardView_iconColor)) {
                    // The value is kept as a resource id so it matches the type of iconTint. The
                    // current default is the fallback.
                    iconTint = typedArray.getResourceId(R.styleable.FormMaterialCardView_iconColor, iconTint)
                }

                if (typedArray.hasValue(R.styleable.FormMaterialCardView_textColor)) {
                    // The black fallback is used only if getColor cannot resolve a value that
                    // hasValue reported.
                    textColor = typedArray.getColor(R.styleable.FormMaterialCardView_textColor, Color.BLACK)
                }
            } catch (e: Exception) {
                // Any failure while reading is logged and construction goes on with the fields set
                // so far.
                Timber.e(e)
            } finally {
                // The TypedArray is recycled on success and on failure alike.
                typedArray.recycle()
            }
        }

        // This must run after parsing so the tint and color from XML are the ones applied.
        prepareView()
    }

    /**
     * Only the text changes; the icon and colors stay as they are.
     */
    fun setText(text: String) {
        titleTextView.text = text
    }

    private fun prepareView() {
        titleTextView.drawableTint(iconTint)
        titleTextView.setTextColor(textColor)
        invalidate()
    }
}
