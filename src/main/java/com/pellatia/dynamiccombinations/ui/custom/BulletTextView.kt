/*
 * Compound row showing an optional bullet beside a line of text. The row inflates its layout into
 * itself in init, and set then updates both children.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.pellatia.dynamiccombinations.R

class BulletTextView(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    val bulletView: TextView
    val textView: TextView


    init {
        inflate(context, R.layout.bullet_text_view, this)
        bulletView = findViewById(R.id.bulletView)
        textView = findViewById(R.id.textView)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bullet frees its space; requestLayout lets the row
     * resize to the new text.
     */
    fun set(text: String, showBullet: Boolean) {
        bulletView.visibility = if (showBullet) View.VISIBLE else View.GONE
        textView.text = text
        invalidate()
        requestLayout()
    }
}
