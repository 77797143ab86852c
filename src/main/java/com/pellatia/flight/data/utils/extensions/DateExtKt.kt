/*
 * Opens a date picker dialog tied to an EditText. The picked day is set to midnight local time,
 * passed to the callback and then written into the field in long format. Optional min, max and
 * current dates bound and preselect the picker, and its colors and dark mode follow the hosting
 * activity's theme.
 */
package com.pellatia.flight.data.utils.extensions

import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.caltadex.common.R
import com.caltadex.common.utils.extensions.isDarkTheme
import com.caltadex.common.utils.extensions.toCalendar
import com.caltadex.common.utils.extensions.toLongFormat
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import java.util.Calendar
import java.util.Date

internal fun EditText.openDatePicker(title: String? = null, context: AppCompatActivity,
                                     min: Date? = null, current: Date? = null,
                                     max: Date? = null, callback: ((Date) -> Unit)?) {
    // With no current date the picker opens on today.
    val calendar = current?.toCalendar() ?: Calendar.getInstance()
    val datePicker = DatePickerDialog.newInstance(
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val cal = Calendar.getInstance()
                cal.set(Calendar.YEAR, year)
                cal.set(Calendar.MONTH, month)
                cal.set(Calendar.DAY_OF_MONTH, day)
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MILLISECOND, 0)
                val selectedDate = cal.time
                callback?.invoke(selectedDate)
                this.setText(selectedDate.toLongFormat())
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH))
    // Focus is cleared on every dismissal, both after a date is chosen and after a cancel.
    datePicker.setOnDismissListener {
        clearFocus()
    }
    max?.let { datePicker.setMaxDate(it.toCalendar()) }
    min?.let { datePicker.setMinDate(it.toCalendar()) }
    title?.let { datePicker.setTitle(it) }
    datePicker.showYearPickerFirst(true)
    datePicker.vibrate(true)
    datePicker.setOkColor(ContextCompat.getColor(context, R.color.colorPrimary))
    datePicker.setCancelColor(ContextCompat.getColor(context, R.color.colorPrimary))
    datePicker.version = DatePickerDialog.Version.VERSION_2
    datePicker.isThemeDark = context.isDarkTheme()
    if (context.isDarkTheme())
        datePicker.accentColor = ContextCompat.getColor(context, R.color.toolbarBackground)
    datePicker.show(context.supportFragmentManager, "DatePickerDialog")
}
