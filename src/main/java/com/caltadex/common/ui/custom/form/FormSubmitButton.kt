/*
 * Submit entry of a form, always tagged formSubmit and typed Submit.
 */
package com.caltadex.common.ui.custom.form

import androidx.annotation.StringRes

@Suppress("unused")
class FormSubmitButton(@StringRes placeholder: Int?): FormInput("formSubmit", placeholder = placeholder, type = Type.Submit)
