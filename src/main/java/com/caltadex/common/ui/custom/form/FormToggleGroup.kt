/*
 * Form field built from a list of child inputs, typed ToggleGroup and required unless the caller
 * passes false.
 */
package com.caltadex.common.ui.custom.form

class FormToggleGroup(
        tag: String,
        isVisible: Boolean = true,
        isRequired: Boolean = true,
        children: List<FormInput>?,
        value: Any?
): FormInput(tag, type = Type.ToggleGroup, isVisible = isVisible, isRequired = isRequired, value = value, children = children
)
