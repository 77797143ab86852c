/*
 * A FormInput preset as a drop-down with no IME action and a null input type, passing through the
 * caller's tag, placeholder, helper, visibility, required flag and value.
 */
package com.caltadex.common.ui.custom.form

import android.view.inputmethod.EditorInfo

class FormDropDownInput(
    tag: String,
    placeholder: Int?,
    helper: Int? = null,
    isVisible: Boolean = true,
    isRequired: Boolean = false,
    value: Any?,
) : FormInput(
    tag = tag,
    placeholder = placeholder,
    helper = helper,
    type = FormInput.Type.DropDown,
    imeOption = EditorInfo.IME_ACTION_NONE,
    isVisible = isVisible,
    isRequired = isRequired,
    value = value,
)
