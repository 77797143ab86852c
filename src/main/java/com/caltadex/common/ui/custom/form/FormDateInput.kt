/*
 * A FormInput preset for date entry, with type Date, a date-time keyboard input type and no IME
 * action, while the caller supplies the tag, placeholder, helper, visibility, required flag and
 * value.
 */
package com.caltadex.common.ui.custom.form

import android.text.InputType
import android.view.inputmethod.EditorInfo

class FormDateInput(
    tag: String,
    placeholder: Int?,
    helper: Int? = null,
    isVisible: Boolean = true,
    isRequired: Boolean = false,
    value: Any?
) : FormInput(
    tag = tag,
    placeholder = placeholder,
    helper = helper,
    type = FormInput.Type.Date,
    inputType = InputType.TYPE_CLASS_DATETIME,
    imeOption = EditorInfo.IME_ACTION_NONE,
    isVisible = isVisible,
    isRequired = isRequired,
    value = value,
)
