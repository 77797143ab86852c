/*
 * Phone-number form field that fixes the type to Phone and the keyboard to the phone input class,
 * and defaults the prefix to +421.
 */
package com.caltadex.common.ui.custom.form

import android.text.InputType
import androidx.annotation.StringRes

class FormPhoneInput(tag: String, prefix: String? = "+421", @StringRes placeholder: Int?, @StringRes helper: Int? = null, isVisible: Boolean = true, isRequired: Boolean = false, value: Any?) : FormInput(tag, prefix, placeholder, helper = helper, type = Type.Phone, inputType = InputType.TYPE_CLASS_PHONE, isVisible = isVisible, isRequired = isRequired, value = value)
