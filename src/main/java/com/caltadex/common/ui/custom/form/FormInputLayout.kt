/*
 * Turns a Material TextInputLayout into a form field that takes its settings from XML attributes
 * or from a FormInput item, copies them onto the inner EditText, and checks the entered text.
 * validateField picks a check by the EditText's exact inputType value, then applies the minLength
 * and required checks. Later checks can overwrite the error and isValid set by earlier ones. The
 * result is kept in isValid and error. The listener helpers refresh them quietly on each text
 * change, and with a visible error when focus is lost. The hint carries an optional suffix
 * whenever required is false.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputLayout
import com.caltadex.common.R
import com.caltadex.common.domain.models.Country
import com.caltadex.common.utils.extensions.addAfterTextChangedListener
import com.caltadex.common.utils.extensions.addOnFocusLostListener
import com.caltadex.common.utils.extensions.isValidEmail
import com.caltadex.common.utils.extensions.isValidPhoneNumber
import com.caltadex.common.utils.extensions.toLongFormat
import com.caltadex.common.utils.extensions.validatePasswordStrength
import timber.log.Timber
import java.util.Date

/**
 * The inputType, imeOptions, minLines, maxLines and text properties below read and write the inner
 * EditText, so they give defaults or null while no EditText is attached.
 */
open class FormInputLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextInputLayout(context, attrs, defStyleAttr) {

    /**
     * When set, a password field is valid only if its text equals this string exactly.
     */
    var stringToMatch: String? = null
    /**
     * Inclusive bounds for validateNumber; the defaults Int.MIN_VALUE and Int.MAX_VALUE accept any
     * number that parses.
     */
    var validateMin: Int = Int.MIN_VALUE
    var validateMax: Int = Int.MAX_VALUE
    /**
     * When false, password fields skip the length and strength checks, and only the stringToMatch
     * comparison applies.
     */
    var validatePassword = true
    /**
     * Null counts as 0 in validateField, so no minimum-length check takes place.
     */
    var minLength: Int? = null
    var group: String? = null
    /**
     * Result of the last validation; it starts false, so a required field counts as invalid until
     * validateField runs.
     */
    var isValid = false
    var required: Boolean = false
        set(value) {
            field = value
            // Making a field optional marks it valid at once, while making it required leaves
            // isValid as it is until the next validateField.
            if (!value) {
                isValid = true
            }
            updateHintByRequired()
        }

    /**
     * Setting data also writes a display form into the EditText: a Country shows its full field, a
     * Date goes through toLongFormat, and anything else, null included, uses toString.
     */
    var data: Any? = null
        set(value) {
            field = value
            when (value) {
                is Country -> {
                    text = value.full
                }
                is Int -> {
                    text = value.toString()
                }
                is String -> {
                    text = value.toString()
                }
                is Date -> {
                    text = value.toLongFormat()
                }
                else -> {
                    text = value.toString()
                }
            }
        }

    /**
     * Attributes are parsed only when attrs is non-null, as when inflating from XML; a view built
     * in code with null attrs also skips setupView.
     */
    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.FormInputLayout, defStyleAttr, defStyleAttr
            )
            try {
                with(typedArray) {
                    group = getString(R.styleable.FormInputLayout_group)
                    required = getBoolean(R.styleable.FormInputLayout_required, false)
                    // The bounds replace their defaults only when the attribute is present, so an
                    // absent bound stays unlimited.
                    if (hasValue(R.styleable.FormInputLayout_validate_min)) {
                        validateMin = getInt(R.styleable.FormInputLayout_validate_min, 0)
                    }
                    if (hasValue(R.styleable.FormInputLayout_validate_max)) {
                        validateMax =
                            getInt(R.styleable.FormInputLayout_validate_max, Int.MAX_VALUE)
                    }
                    if (hasValue(R.styleable.FormInputLayout_android_minLines)) {
                        minLines = getInt(R.styleable.FormInputLayout_android_minLines, 0)
                    }
                    if (hasValue(R.styleable.FormInputLayout_android_maxLines)) {
                        maxLines = getInt(R.styleable.FormInputLayout_android_maxLines, 0)
                    }
                    // There is no hasValue guard here, so an absent inputType attribute writes 0
                    // to the EditText.
                    inputType = getInt(R.styleable.FormInputLayout_android_inputType, 0)
                    imeOptions = getInt(
                        R.styleable.FormInputLayout_android_imeOptions, EditorInfo.IME_ACTION_NEXT
                    )
                    // The data attribute names a class that is loaded and built with its
                    // no-argument constructor; the instance then passes through the data setter
                    // and is shown as text.
                    if (hasValue(R.styleable.FormInputLayout_data)) {
                        val clazz = context.javaClass.classLoader!!.loadClass(
                            typedArray.getString(R.styleable.FormInputLayout_data)
                        )
                        data = clazz.newInstance()
                    }
                }
            } catch (t: Throwable) {
                // It's ok to catch throwable
            } finally {
                // Recycling in finally releases the TypedArray even when a lookup or the class
                // loading throws; such a throwable skips the remaining attribute reads.
                typedArray.recycle()
            }

            setupView()
        }
    }

    /**
     * The setter picks the gravity: top-start only when the value equals one of the two multi-line
     * flags on its own, otherwise start and vertically centred.
     */
    var inputType: Int
        get() = editText?.inputType ?: 0
        set(inputType) {
            editText?.inputType = inputType
            when (inputType) {
                InputType.TYPE_TEXT_FLAG_MULTI_LINE, InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE -> editText?.gravity = Gravity.START.or(Gravity.TOP)
                else -> editText?.gravity = Gravity.START.or(Gravity.CENTER_VERTICAL)
            }
        }

    var imeOptions: Int
        get() = editText?.imeOptions ?: EditorInfo.IME_ACTION_NEXT
        set(imeOptions) {
            editText?.imeOptions = imeOptions
            // IME_ACTION_NONE also makes the EditText unfocusable; the check reads back through
            // the getter, which gives IME_ACTION_NEXT when there is no EditText.
            if (this.imeOptions == EditorInfo.IME_ACTION_NONE) {
                editText?.isFocusable = false
            }
        }

    /**
     * A null value is written as 0 lines.
     */
    var minLines: Int?
        get() = editText?.minLines
        set(minLines) {
            editText?.minLines = minLines ?: 0
        }

    var maxLines: Int?
        get() = editText?.maxLines
        set(maxLines) {
            editText?.maxLines = maxLines ?: 0
        }

    var text: CharSequence?
        get() = editText?.text
        set(value) {
            editText?.setText(value)
        }

    /**
     * Writes the values read back from the EditText into that same EditText and turns off hint
     * animation; it runs once, at the end of XML attribute parsing.
     */
    private fun setupView() {
        // The log call runs only when a Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.w(
            "setupView: hint: $hint, inputType: " + "$inputType"
        )

        isHintAnimationEnabled = false
        editText?.inputType = inputType
        editText?.imeOptions = imeOptions

        if (imeOptions == EditorInfo.IME_ACTION_NONE) {
            editText?.isFocusable = false
        }

        minLines?.let {
            editText?.minLines = it
        }

        maxLines?.let {
            editText?.maxLines = it
        }
    }

    /**
     * Parses the text as a Float and compares it with the inclusive bounds, e.g. 12.5 with
     * validateMax 10 gives the error Max 10 and isValid false. Text that does not parse leaves
     * error and isValid as they were.
     */
    fun validateNumber(showError: Boolean) {
        text.toString().toFloatOrNull()?.let {
            if (it < validateMin) {
                if (showError) error = "Min ${validateMin}"
                isValid = false
            } else if (it > validateMax) {
                if (showError) error = "Max ${validateMax}"
                isValid = false
            } else {
                error = null
                isValid = true
            }
        }
        if (Timber.treeCount() > 0) Timber.d("validateField: inputType ${tag} -> number isValid: ${isValid}]")
    }

    private fun validateEmail(showError: Boolean) {
        if (!text.toString().isValidEmail()) {
            error = if (showError) context.getString(R.string.common_contact_email_error) else null
            isValid = false
        } else {
            error = null
            isValid = true
        }
        if (Timber.treeCount() > 0) Timber.d("validateField: inputType ${tag} -> email isValid: ${isValid} [" + "${validateMin}, ${validateMax}" + "]")
    }

    private fun validatePhone(showError: Boolean) {
        // The current prefixText goes to isValidPhoneNumber together with the text.
        if (!text.toString().isValidPhoneNumber(prefixText.toString())) {
            error = if (showError) context.getString(R.string.order_phone_number_error) else null
            isValid = false
        } else {
            error = null
            isValid = true
        }
        if (Timber.treeCount() > 0) Timber.d("validateField: inputType ${tag} -> email isValid: ${isValid} [" + "${validateMin}, ${validateMax}" + "]")
    }

    /**
     * Checks run in this order: match against stringToMatch, length of at least 8, then the
     * strength extension, and the first failure sets the error. Empty text is made valid only for
     * an optional field. For an empty required field nothing changes here, and the required check
     * in validateField decides.
     */
    private fun validatePassword(showError: Boolean) {
        if (!text.isNullOrEmpty()) {
            if (stringToMatch != null && text.toString() != stringToMatch) {
                error =
                    if (showError) context.getString(R.string.common_passwords_must_match) else null
                isValid = false
            } else if (validatePassword && text.toString().length < 8) {
                error =
                    if (showError) context.getString(R.string.profile_new_password_too_short) else null
                isValid = false
            } else if (validatePassword && !text.toString().validatePasswordStrength()) {
                error =
                    if (showError) context.getString(R.string.profile_new_password_too_weak) else null
                isValid = false
            } else {
                error = null
                isValid = true
            }
        } else if (!required) {
            error = null
            isValid = true
        }
        if (Timber.treeCount() > 0) Timber.d("validateField: inputType ${tag} -> password isValid: ${isValid}]")
    }

    /**
     * Dispatches on the exact inputType value, so a value that combines other flags than the
     * listed ones falls to the else branch and counts as valid. The returned isValid reflects the
     * minLength and required checks, which run after the type check.
     */
    fun validateField(showError: Boolean = true): Boolean {
        when (editText?.inputType) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED, InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL -> validateNumber(
                showError
            )
            InputType.TYPE_CLASS_PHONE -> validatePhone(showError)
            // Email is accepted with or without the TYPE_CLASS_TEXT bit.
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS -> validateEmail(
                showError
            )
            InputType.TYPE_TEXT_VARIATION_PASSWORD -> validatePassword(
                showError
            )
            else -> {
                error = null
                isValid = true
            }
        }
        // A non-empty text shorter than minLength fails whatever the type checks decided.
        if (!text.isNullOrEmpty() && text.toString().length < (minLength ?: 0)) {
            // e.g. minLength 6 and the text abc give the common_min_length message formatted with
            // 6.
            error = if (showError) context.getString(R.string.common_min_length, minLength) else null
            isValid = false
        }
        // Runs last, so an empty required field ends invalid with the required message whatever
        // the earlier checks decided.
        if (required) {
            if (editText?.text.toString().isEmpty()) {
                error = if (showError) context.getString(R.string.common_required_input) else null
                isValid = false
            }
        }
        return isValid
    }

    /**
     * Passes the new text to the callback first, then revalidates with showError false, so isValid
     * follows the typing while no new error message appears.
     */
    fun addAfterTextChangedListener(returnValue: (text: String) -> Unit) {
        editText?.addAfterTextChangedListener {
            returnValue(it.toString())
            this.validateField(false)
        }
    }

    /**
     * On focus loss the callback runs first, then a validation that shows errors.
     */
    fun addOnFocusLostListener(returnValue: () -> Unit) {
        editText?.addOnFocusLostListener {
            returnValue()
            this.validateField(true)
        }
    }

    /**
     * Copies a FormInput into the view. updateHintByRequired runs again at the end because the
     * placeholder may have replaced the hint that the required setter already adjusted.
     */
    fun initWithItem(item: FormInput) {
        tag = item.tag
        required = item.isRequired
        validateMin = item.validateMin
        validateMax = item.validateMax
        // A maxLength replaces all existing input filters with a single length filter; a null
        // maxLength leaves the filters as they were.
        item.maxLength?.let { editText?.filters = arrayOf(InputFilter.LengthFilter(it)) }
        minLength = item.minLength
        visibility = if (!item.isVisible) GONE else VISIBLE
        // Setting data writes its display text; the lines below then set the text again from the
        // value's toString, or clear it for null.
        data = item.value
        isEnabled = item.isEnabled
        if (item.value != null) {
            editText?.setText(item.value.toString())
        } else {
            editText?.text?.clear()
        }
        item.placeholder?.let {
            hint = context.getString(it)
        }
        item.helper?.let {
            helperText = context.getString(it)
        }
        item.prefix?.let {
            prefixText = it
        }
        updateHintByRequired()
    }

    /**
     * Builds the suffix from the localised optional string, so a hint Name becomes Name (x) when
     * that string is x. The contains check stops a second suffix on repeated calls. Required
     * fields get the suffix stripped out, and a null hint is left alone.
     */
    private fun updateHintByRequired() {
        val optional = " (${context.getString(R.string.common_optional_input)})"
        if (!required) {
            hint?.let {
                if (!it.contains(optional)) hint = "${hint}${optional}"
            }
        } else {
            hint = hint?.toString()?.replace(optional, "")
        }
    }
}
