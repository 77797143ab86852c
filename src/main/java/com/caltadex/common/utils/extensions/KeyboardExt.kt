/*
 * Shows, hides and detects the soft keyboard. The Activity and Fragment variants delegate to the
 * content view. The keyboard counts as open when the window's visible frame is shorter than the
 * root view by more than a threshold.
 */
package com.caltadex.common.utils.extensions

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun Activity.hideKeyboard() = findViewById<View>(android.R.id.content).hideKeyboard()

/**
 * Throws if the fragment has no activity or its activity is not an AppCompatActivity. The other
 * Fragment variants use the same cast.
 */
fun Fragment.hideKeyboard() = (this.activity as AppCompatActivity)
    .findViewById<View>(android.R.id.content)?.hideKeyboard()

fun Activity.openKeyboard() = findViewById<View>(android.R.id.content).openKeyboard()

fun Fragment.openKeyboard() = (this.activity as AppCompatActivity)
    .findViewById<View>(android.R.id.content)?.openKeyboard()

fun Context.hideKeyboard(view: View){
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(this.windowToken, 0)
}

fun View.openKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val visibleRect = Rect().also { rootView.getWindowVisibleDisplayFrame(it) }
    // toggleSoftInput would close a keyboard that is already shown, so this returns early when the
    // visible frame is already more than 50.pxToDp shorter than the root view.
    if (rootView.height - visibleRect.height() > 50.pxToDp) return
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Activity.isKeyboardOpen(): Boolean {
    val rootHeight = rootView.height
    val visibleRect = Rect().also{
        rootView.getWindowVisibleDisplayFrame(it)
    }
    // This is the height taken from the window below the visible frame, compared against the same
    // threshold that openKeyboard uses.
    val diff = rootHeight - visibleRect.height()
    return diff > 50.pxToDp
}

fun Fragment.isKeyboardOpen() = (this.activity as AppCompatActivity).isKeyboardOpen()

fun Activity.isKeyboardClosed() = !isKeyboardOpen()

fun Fragment.isKeyboardClosed() = (this.activity as AppCompatActivity).isKeyboardClosed()
