/*
 * Free-text form field that passes each of its settings through to FormInput unchanged and fixes
 * the type to Input.
 */
package com.caltadex.common.ui.custom.form

import androidx.annotation.StringRes

/**
 * validateMin and validateMax default to the full Int range, so neither bound narrows anything
 * unless a caller sets it, and validatePassword is true by default.
 */
@Suppress("unused")
class FormTextInput(
        tag: String,
        @StringRes placeholder: Int? = null,
        @StringRes helper: Int? = null,
        inputType: Int? = null,
        imeOption: Int? = null,
        action: Int? = null,
        isVisible: Boolean = true,
        isRequired: Boolean = false,
        validateMin: Int = Int.MIN_VALUE,
        validateMax: Int = Int.MAX_VALUE,
        minLines: Int? = null,
        maxLines: Int? = null,
        value: Any? = null,
        validatePassword: Boolean = true
): FormInput(tag, placeholder = placeholder, helper = helper, type = Type.Input, inputType = inputType, imeOption = imeOption, action = action, isVisible = isVisible, isRequired = isRequired, value = value, minLines = minLines, maxLines = maxLines, validateMin = validateMin, validateMax = validateMax, validatePassword = validatePassword)
