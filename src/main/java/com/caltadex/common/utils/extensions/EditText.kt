/*
 * Sets and tints a TextView's compound drawables, and adds small listener wrappers to EditText.
 * The drawable setters load a resource through AppCompatResources, optionally tint it, then place
 * it on one side. Each setter replaces all four compound drawables at once. The tint helpers
 * colour whichever compound drawables are present, using a method chosen by API level.
 */
package com.caltadex.common.utils.extensions

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * tint is a color resource id, which is resolved to a color int first.
 */
fun TextView.drawableTint(@ColorRes tint: Int) = drawableTintResolved(
    ContextCompat.getColor(context, tint)
)

fun TextView.drawableTintResolved(@ColorInt tint: Int) = run {
    // From API 23 a tint list on the view is used. Below that, each existing non-null drawable
    // gets an SRC_IN filter, so on those versions drawables set after this call stay untinted.
    if(Build.VERSION.SDK_INT>=23){
        compoundDrawableTintList = ColorStateList.valueOf(tint)
    } else {
        compoundDrawables.filterNotNull().forEach {
            it.colorFilter = PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN)
        }
    }
}

fun TextView.drawableStart(
    @DrawableRes drawableRes: Int,
    @ColorInt tint: Int? = null
) = drawableStart(
    AppCompatResources.getDrawable(context, drawableRes),
    tint
)

/**
 * A null drawable leaves the view untouched. Otherwise the drawable goes in the left slot, and the
 * top, right and bottom slots are cleared.
 */
fun TextView.drawableStart(
    drawable: Drawable?,
    @ColorInt tint: Int? = null
) {
    if (drawable != null) {
        if (tint != null) {
            DrawableCompat.setTint(drawable, tint.toInt())
        }
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }
}

fun TextView.drawableEnd(
    @DrawableRes drawableRes: Int,
    @ColorInt tint: Int? = null
) {
    // Unlike drawableStart, a null drawable here still reaches the setter and clears all four
    // slots.
    var drawable: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
    if (tint != null) {
        drawable?.let { DrawableCompat.setTint(it, tint) }
    }
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
}

fun TextView.drawableTop(
    @DrawableRes drawableRes: Int,
    @ColorInt tint: Int? = null
) {
    var drawable: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
    if (tint != null) {
        drawable?.let { DrawableCompat.setTint(it, tint) }
    }
    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
}

fun TextView.drawableBottom(
    @DrawableRes drawableRes: Int,
    @ColorInt tint: Int? = null
) {
    var drawable: Drawable? = AppCompatResources.getDrawable(context, drawableRes)
    if (tint != null) {
        drawable?.let { DrawableCompat.setTint(it, tint) }
    }
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
}

/**
 * Adds a watcher rather than replacing one, so repeated calls stack. Only afterTextChanged is
 * forwarded.
 */
fun EditText.addAfterTextChangedListener(afterTextChanged: (text: String) -> Unit) =
    addTextChangedListener(
        object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Kotlin's toString on a null Editable yields the text "null".
                afterTextChanged(editable.toString())
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int){}
        }
    )

/**
 * setOnFocusChangeListener replaces any earlier focus listener, including one set by a previous
 * call.
 */
fun EditText.addOnFocusLostListener(onFocusLost: () -> Unit) =
    setOnFocusChangeListener(object : View.OnFocusChangeListener{
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) onFocusLost()
        }
    })
