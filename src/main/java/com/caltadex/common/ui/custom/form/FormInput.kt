/*
 * Describes one form field through read-only properties, which subclasses such as FormDateInput
 * fill with presets for one kind of field. Every property except tag and type has a default, so
 * callers name only what differs. children lets one entry hold nested inputs, and validateMin and
 * validateMax default to the full Int range.
 */
package com.caltadex.common.ui.custom.form

open class FormInput(
    val tag: String,
    val prefix: String? = null,
    val placeholder: Int? = null,
    val drawable: Int? = null,
    val text: CharSequence? = null,
    val helper: Int? = null,
    val type: Type,
    val inputType: Int? = null,
    val imeOption: Int? = null,
    val action: Int? = null,
    val isVisible: Boolean = true,
    val isRequired: Boolean = false,
    val isEnabled: Boolean = true,
    val validateMin: Int = Int.MIN_VALUE,
    val validateMax: Int = Int.MAX_VALUE,
    val minLines: Int? = null,
    val maxLines: Int? = null,
    val children: List<FormInput>? = null,
    val spinnerType: FormMaterialSpinner.SpinnerType? = null,
    val value: Any? = null,
    val values: List<String>? = null,
    val webViewTitle: Int? = null,
    val validatePassword: Boolean = true,
    /** Longest text the field accepts; null leaves the length free. */
    val maxLength: Int? = null,
    /** Shortest non-empty text that passes validation; null leaves the length free. */
    val minLength: Int? = null
) {
    /**
     * Names the kind of field an entry describes; each subclass shown here fixes one of these
     * values.
     */
    enum class Type {
        Input,
        Date,
        Phone,
        Multiline,
        AutoComplete,
        DropDown,
        Button,
        ToggleGroup,
        Submit,
        CheckBox,
        Spinner,
        Switch,
        Text
    }
}
