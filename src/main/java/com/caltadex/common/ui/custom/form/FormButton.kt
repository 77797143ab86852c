/*
 * A FormInput of type Button that sets only a tag and placeholder.
 */
package com.caltadex.common.ui.custom.form

class FormButton(tag: String, placeholder: Int?) : FormInput(
    tag = tag,
    placeholder = placeholder,
    type = FormInput.Type.Button
)
