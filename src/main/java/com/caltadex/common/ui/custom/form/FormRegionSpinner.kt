/*
 * Spinner form field that forwards only its tag, visibility, placeholder and spinnerType to
 * FormInput, with the type fixed to Spinner.
 */
package com.caltadex.common.ui.custom.form

import androidx.annotation.StringRes

@Suppress("unused")
class FormRegionSpinner(tag: String, isVisible: Boolean = true, @StringRes placeholder: Int?, spinnerType: FormMaterialSpinner.SpinnerType): FormInput(tag, placeholder = placeholder, type = Type.Spinner, isVisible = isVisible, spinnerType = spinnerType)
