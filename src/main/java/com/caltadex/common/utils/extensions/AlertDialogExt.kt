/*
 * Shows themed Material dialogs from a Context or Fragment and adds shorthand button setters for
 * MaterialAlertDialogBuilder. showAlertDialog builds with R.style.AlertDialogTheme, runs the
 * caller's receiver lambda to configure it, then creates and shows it at once, so all setup must
 * happen inside the lambda.
 */
package com.caltadex.common.utils.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.caltadex.common.R
import com.caltadex.common.utils.AppSettingsManager

fun Context.showAlertDialog(dialogBuilder: AlertDialog.Builder.() -> Unit) {
    val builder = MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
    dialogBuilder(builder)
    builder.create().show()
}

fun Fragment.showAlertDialog(dialogBuilder: AlertDialog.Builder.() -> Unit) {
    val builder = MaterialAlertDialogBuilder(activity!!, R.style.AlertDialogTheme)
    dialogBuilder(builder)
    builder.create().show()
}

fun Context.showTooManyPassengersDialog(maxNumber: Int?) = showAlertDialog {
    val contactNumber = AppSettingsManager.getContactNumber()
    setMessage(getString(R.string.profile_contact_support_for_more_passengers) + " " + contactNumber)

    // Spaces are removed only for the tel: URI, so "12 34 56" becomes "tel:123456"; ACTION_DIAL
    // opens the dialer with the number filled in and does not place the call.
    setPositiveButton(R.string.common_call) { dialog, _ ->
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${contactNumber?.replace(" ", "")}")))
        dialog?.dismiss()
    }

    setNegativeButton(android.R.string.no) { dialog, _ ->
        dialog?.dismiss()
    }
}

/**
 * Int? overloads fall back to a system string when text is null (yes here, no and cancel below);
 * the click lambda gets only the button index, and the dialog closes itself as for any AlertDialog
 * button.
 */
fun MaterialAlertDialogBuilder.positiveButton(text: Int?, handleClick: (which: Int) -> Unit = {}) {
    setPositiveButton(text
            ?: android.R.string.yes) { _, which -> handleClick(which) }
}

fun MaterialAlertDialogBuilder.positiveButton(text: String = "Okay", handleClick: (which: Int) -> Unit = {}) {
    setPositiveButton(text) { _, which -> handleClick(which) }
}

fun MaterialAlertDialogBuilder.negativeButton(text: Int?, handleClick: (which: Int) -> Unit = {}) {
    setNegativeButton(text
            ?: android.R.string.no) { _, which -> handleClick(which) }
}

fun MaterialAlertDialogBuilder.negativeButton(text: String = "Cancel", handleClick: (which: Int) -> Unit = {}) {
    setNegativeButton(text) { _, which -> handleClick(which) }
}

fun MaterialAlertDialogBuilder.neutralButton(text: Int?, handleClick: (which: Int) -> Unit = {}) {
    setNeutralButton(text
            ?: android.R.string.cancel) { _, which -> handleClick(which) }
}

fun MaterialAlertDialogBuilder.neutralButton(text: String = "Cancel", handleClick: (which: Int) -> Unit = {}) {
    setNeutralButton(text) { _, which -> handleClick(which) }
}
