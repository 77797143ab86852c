/*
 * Extension helpers that colour form icons, buttons and card titles from resources, and set up how
 * links in text views are shown and where taps on them go.
 */
package com.caltadex.common.utils.extensions

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.ui.custom.FormMaterialCardView

import me.saket.bettermovementmethod.BetterLinkMovementMethod

fun TextView.applyIconTint() = drawableTint(R.color.colorFormIcon)

fun TextView.applyIconTint(color: Int) = drawableTint(color)

fun MaterialButton.applyIconTint() {
    iconTint = ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.colorFormIcon))
}

/**
 * True paints the card title with a single colour; false restores the primary text colour state
 * list, so pressed or disabled states come back.
 */
fun FormMaterialCardView.isError(value: Boolean) {
    if (value)
        titleTextView.setTextColor(ContextCompat.getColor(this.context, R.color.calendarNegativeForeground))
    else
        titleTextView.setTextColor(ContextCompat.getColorStateList(this.context, R.color.textColorPrimary))
}

fun TextView.setupPDFWebView(@StringRes webViewTitle: Int? = null) {
    setLinkTextColor(ContextCompat.getColor(context, R.color.secondaryColor))
    transformationMethod = LinkTransformationMethod(webViewTitle, inPDFView = true)
    movementMethod = BetterLinkMovementMethod.newInstance()
}

fun TextView.handleHTML(activity: Activity) {
    text = text.toString().toHtml()
    // Returning true from the click listener marks the link as handled, so the movement method
    // does nothing more with it; the long-click listener returns false and leaves long presses
    // unhandled.
    movementMethod = BetterLinkMovementMethod.newInstance().apply {
        setOnLinkClickListener { _, url ->
            BaseApp.sharedInstance.handleUrlClick(url, activity)
            true
        }
        setOnLinkLongClickListener { _, _ -> false }
    }
}

fun TextView.setAppearance(context: Context, style: Int) {
    // The one-argument setTextAppearance is used from API level N; older levels take the
    // deprecated variant that needs a context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        setTextAppearance(style)
    } else {
        setTextAppearance(context, style)
    }
}
