/*
 * Inflates a row with a badge icon and a title, then fills both from a rule item. The constructor
 * reads the arrow flag from XML, except in the layout editor. Setting showArrow or calling setRule
 * reruns viewPrepare. viewPrepare loads the remote icon, sets the name and, when the flag is on,
 * adds an end arrow to the title.
 */
package com.pellatia.flight.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.caltadex.common.utils.extensions.loadRemoteIcon
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import timber.log.Timber

class RulesView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var badgeView: ImageView
    private lateinit var titleTextView: TextView

    init {
        inflate(context, R.layout.view_rule, this)
        badgeView = findViewById(R.id.badgeView)
        titleTextView = findViewById(R.id.titleTextView)

        // In the layout editor preview, styled attributes are not read and no remote icon load is
        // attempted.
        if (!isInEditMode)
            initialize(attrs)
    }

    private fun initialize(attrs: AttributeSet?, defStyle: Int = 0) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RulesView, defStyle, 0)
        try {
            showArrow = a.getBoolean(R.styleable.RulesView_showEndArrow, false)
            viewPrepare()
        } finally {
            // Recycling in finally returns the typed array even when reading an attribute or
            // binding throws.
            a.recycle()
        }
    }

    private fun viewPrepare() {
        // During construction item is still null, so a null icon and name are passed on.
        Timber.i("icon: " + item?.icon)
        badgeView.loadRemoteIcon(item?.icon)
        titleTextView.text = item?.name
        if (showArrow)
            // The arrow goes in the end slot, which follows layout direction, at the drawable's
            // own intrinsic size.
            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(titleTextView.context, R.drawable.ic_keyboard_arrow_right_24dp),  null)
        invalidate()
    }

    var showArrow: Boolean = false
        set(value) {
            field = value
            viewPrepare()
        }

    var item: CalendarDetail.Rule? = null

    /**
     * Assigning item directly does not refresh the views; this method stores the rule and rebinds.
     */
    fun setRule(rule:CalendarDetail.Rule){
        item = rule
        viewPrepare()
    }
}
