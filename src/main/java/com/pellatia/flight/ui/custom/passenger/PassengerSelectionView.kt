/*
 * Renders one passenger Selection as an avatar with a name, a selected state and a baggage
 * indicator, and reports taps on the whole view. Assigning data redraws the child views
 * immediately. The click listener set up in init passes this view and the current data to onClick.
 */
package com.pellatia.flight.ui.custom.passenger

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Selection

class PassengerSelectionView : LinearLayout {
    private lateinit var avatarImageView: ImageView
    private lateinit var avatarIndicatorView: View
    private lateinit var avatarTextView: TextView

    var onClick: ((View, Selection) -> Unit)? = null

    var data : Selection? = null
        set(value) {
            field = value
            viewPrepare()
        }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.view_passenger_selection, this)
        avatarImageView = findViewById(R.id.avatarImageView)
        avatarIndicatorView = findViewById(R.id.avatarIndicatorView)
        avatarTextView = findViewById(R.id.avatarTextView)

        val array = context.obtainStyledAttributes(attrs, R.styleable.PassengerSelectionView, defStyle, 0)

        array.recycle()
        setOnClickListener {
            // Taps made before data is set are ignored.
            data?.let { item -> onClick?.invoke(this, item) }
        }
    }

    private fun viewPrepare(){
        // Null data skips all updates, so the previous content stays on screen.
        data?.let {
            avatarTextView.text = it.name
            // Sets the selected state, which state-aware drawables on the image can react to.
            avatarImageView.isSelected = it.isSelected
            // When getImage returns null, the previous drawable is kept.
            it.getImage(avatarImageView.context)?.run {
                avatarImageView.setImageDrawable(this)
            }

            avatarIndicatorView.visibility = if (it.hasSelectedBaggage) VISIBLE else GONE
        }
        invalidate()
    }
}
