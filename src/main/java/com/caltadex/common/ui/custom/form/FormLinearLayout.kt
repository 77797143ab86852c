/*
 * Builds a form at runtime from a list of FormSection descriptions, then fills, validates,
 * collects and submits the values entered. Assigning sections clears the layout. For each section
 * it adds a container of header text views and then one view per FormInput. Every input sits
 * directly in this layout, with an id taken from its section and position and a tag taken from its
 * item. Later lookups, value filling, validation and data collection find those views again by tag
 * or by walking the direct children. The built Submit button stays disabled and has no click
 * handler until prepareView runs through resetForm after sections are assigned. validateAndSubmit
 * then checks the required fields and, if all pass, hands onSubmit a map from item tag to current
 * value.
 */
package com.caltadex.common.ui.custom.form

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputEditText
import com.caltadex.common.R
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.dpToPx
import com.caltadex.common.utils.extensions.getAllChildren
import com.caltadex.common.utils.extensions.setupPDFWebView
import com.caltadex.common.utils.extensions.toLongFormat
import java.util.Date
import timber.log.Timber

/**
 * Only direct children are treated as form fields. setFields adds every input to this layout
 * itself, while section headers sit in their own nested LinearLayout. So validateForm and
 * prepareView, which walk children, see the inputs and not the headers.
 */
class FormLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the map built by toData, and only after validateAndSubmit finds every required
     * field valid.
     */
    var onSubmit: ((Map<String,Any?>) -> Unit)? = null
    /**
     * Called with the item's type, tag and new value after each text change, but only for Input,
     * Phone and Multiline fields. Date, DropDown, AutoComplete and the non-text types never report
     * through it.
     */
    var onValueChanged: ((FormInput.Type,String,Any?) -> Unit)? = null

    var fieldsEnabled: Boolean = true
        set(value) {
            field = value
            // Applies only to the views getAllChildren returns right now. Fields built by a later
            // sections assignment start enabled, and the Submit button is built disabled whatever
            // this holds.
            getAllChildren().forEach { it.isEnabled = value }
        }

    /**
     * Assigning rebuilds the whole form, because every existing child is removed first, including
     * any declared in XML. Set space before this, since its value is read while the views are
     * built.
     */
    var sections = listOf<FormSection>()
        set(value) {
            field = value
            this.removeAllViews()
            value.forEachIndexed { index, formSection ->
                val sectionLayout = LinearLayout(context)
                // Section containers get ids of 1500 plus their position, so the third section is
                // 1502. Field ids start at 11000 and stay above these.
                sectionLayout.id = 1500 + index
                sectionLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                sectionLayout.orientation = LinearLayout.VERTICAL
                // A top padding of space pixels separates the sections. With space unset it is 0.
                sectionLayout.setPadding(0,space ?: 0,0,0)
                if (formSection.divider != null) {
                    // Header views keep their style's vertical padding and take space as their
                    // horizontal inset. All of a section's headers share the section tag, so
                    // header(tag) returns the first one present, in the order divider, title,
                    // subtitle, message.
                    val formTitleView = (TextView(context, null, R.attr.formHeaderDividerStyle)).apply {
                        setText(formSection.divider)
                        tag = formSection.tag
                        setPadding(space ?:0, paddingTop, space ?:0, paddingBottom)
                    }
                    sectionLayout.addView(formTitleView)
                }
                if (formSection.title != null) {
                    val formTitleView = (TextView(context, null, R.attr.formHeaderTitleStyle)).apply {
                        setText(formSection.title)
                        tag = formSection.tag
                        setPadding(space ?:0, paddingTop, space ?:0, paddingBottom)
                    }
                    sectionLayout.addView(formTitleView)
                }
                if (formSection.subtitle != null) {
                    val formTitleView = (TextView(context, null, R.attr.formHeaderSubtitleStyle)).apply {
                        setText(formSection.subtitle)
                        tag = formSection.tag
                        setPadding(space ?:0, paddingTop, space ?:0, paddingBottom)
                    }
                    sectionLayout.addView(formTitleView)
                }
                if (formSection.message != null) {
                    val formMessageView = (TextView(context, null, R.attr.textAppearanceBody2)).apply {
                        setText(formSection.message)
                        tag = formSection.tag
                        // Only the message replaces the style's bottom padding, using 8dp
                        // converted to pixels, which leaves a gap before the section's fields.
                        setPadding(space ?:0, paddingTop, space ?:0, 8.dpToPx.toInt())
                    }
                    sectionLayout.addView(formMessageView)
                }
                this.addView(sectionLayout)
                // The header container is added before its fields, so in child order each
                // section's headers come before its inputs. The inputs themselves go into this
                // layout, not into sectionLayout.
                setFields(formSection.items, index)
            }
            invalidate()
            requestLayout()
        }

    /**
     * Holds the result of the last validateForm. prepareView resets it to false, so it reads false
     * until validation runs again.
     */
    var isFormValid: Boolean = true
    /**
     * Found by tag only in prepareView. Assigning sections does not refresh it, so it can point at
     * a removed button until resetForm runs.
     */
    var submitButton: MaterialButton? = null

    /**
     * Read from the XML group attribute, then overwritten by the tag of each ToggleGroup item as
     * it is built, so the last one built wins. Nothing in this class reads it.
     */
    var group: String? = null
    /**
     * Pixel spacing taken from the space attribute. Null means no section padding, no header inset
     * and no field margins.
     */
    var space: Int? = null

    /**
     * showAll makes every required field display its error state, not just one field. The map is
     * built only when all of them pass.
     */
    fun validateAndSubmit() {
        val isValid = validateForm(showAll = true)
        if (isValid) {
            onSubmit?.invoke(this.toData())
        }
    }

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.FormLinearLayout, defStyleAttr, 0
            )
            group = a.getString(R.styleable.FormLinearLayout_group)
            // space stays null unless the attribute is set, which leaves all spacing off by
            // default.
            if (a.hasValue(R.styleable.FormLinearLayout_space)) {
                space = a.getDimensionPixelSize(R.styleable.FormLinearLayout_space, 8)
            }
            // Returns the TypedArray to the system, so it must not be read after this.
            a.recycle()
        }
        // Runs before any inflated children or sections exist, so the submit lookup finds nothing
        // at this point.
        prepareView()
    }

    /**
     * Enables the view tagged submitTag, routes its clicks to validateAndSubmit, and clears the
     * valid flag and error of every direct FormInputLayout child. It must run after sections are
     * assigned for the built Submit button, which starts disabled, to become usable.
     */
    private fun prepareView() {
        submitButton = findViewWithTag(submitTag)
        if (submitButton != null) {
            submitButton?.isEnabled = true
            submitButton?.setOnClickListener {
                validateAndSubmit()
            }
        }

        // Fields are marked invalid without showing any error, so the form counts as unfinished
        // until validateForm runs.
        isFormValid = false
        this.children.forEach { v ->
            if (v is FormInputLayout) {
                v.isValid = false
                v.setError(null)
            }
        }
        invalidate()
        requestLayout()
    }

    /**
     * Re-runs prepareView, which wires the submit button and clears errors, then only logs the
     * sections and items. Entered values are not cleared.
     */
    fun resetForm() {
        prepareView()
        sections.forEach { section ->
            Timber.i("resetForm: section: ${section.tag} / ${section.title} - ${section.items.size}")
            section.items.forEach { item ->
                Timber.i("resetForm: \t -> getFormInputByTag: ${item.tag} / ${item.type} - isRequired: ${item.isRequired} isVisible: ${item.isVisible}")
            }
        }

    }

    /**
     * Each key is looked up as a view tag, and its value is written according to the kind of view
     * found. Keys with no matching view are skipped. With the default empty map nothing changes.
     */
    fun fillValues(items: Map<String, Any?> = mapOf()) {
        Timber.i("fillValues: $items")
        items.forEach {
            // phoneCountryCode has no view of its own. It resolves to the phone field, whose
            // prefix it sets instead of its text.
            val view = this.findViewWithTag<View>(it.key.processViewKey())
            if (view is FormInputLayout) {
                if (it.key == "phoneCountryCode") {
                    if (it.key == "phoneCountryCode") {
                        // A null or missing code falls back to Constants.currentPhonePrefix.
                        val prefixWithCurrency = items["phoneCountryCode"] as String?
                        view.setPrefixText(prefixWithCurrency ?: Constants.currentPhonePrefix)
                    } else {
                        view.editText?.setText(it.value?.toString())
                    }
                } else {
                    Timber.i("fillValues: ${it.key} value: ${it.value}")
                    // A null value leaves the field's current text untouched. Dates are shown
                    // through toLongFormat, the same form the Date field uses when it is built.
                    it.value?.let { value ->
                        view.editText?.setText(if (value is Date) value.toLongFormat() else value.toString())
                    }
                }
            } else if (view is TextView) {
                // Plain TextViews, such as Text items or section headers, take the value's string,
                // and a null value empties them.
                view.setText(it.value?.toString())
            } else if (view is MaterialButtonToggleGroup) {
                // The value is a button position. A non-Int, or a position at or past the child
                // count, selects the first button, so 5 with three buttons checks position 0.
                var index = (it.value as? Int) ?: 0
                if (index >= view.childCount) {
                    index = 0
                }
                view.check(view[index].id)
            }
        }
    }

    /**
     * Maps the phoneCountryCode key onto the phone field's tag and returns every other key
     * unchanged.
     */
    private fun String.processViewKey(): String {
        return if (this == "phoneCountryCode") "phone" else this
    }

    /**
     * Only required direct-child FormInputLayout and FormMaterialCheckBox views affect the result,
     * and optional ones are neither validated nor shown. itemToShow and showAll decide only which
     * fields display their state; every required field is still checked. So a checkbox toggle
     * shows its own state but re-evaluates the whole form. Visibility is not consulted here.
     */
    fun validateForm(itemToShow: View? = null, showAll: Boolean = false): Boolean {
        isFormValid = true
        this.children.forEach { v ->
            if (v is FormInputLayout) {
                if (v.required) {
                    v.validateField(v == itemToShow || showAll)
                    if (!v.isValid) {
                        isFormValid = false
                    }
                }
            } else if (v is FormMaterialCheckBox) {
                if (v.required) {
                    v.validateField(v == itemToShow || showAll)
                    if (!v.isValid) {
                        isFormValid = false
                    }
                }
            }
        }
        // The log lists the tags of required FormInputLayouts that are still invalid, or "none".
        // Checkboxes are not included in it.
        Timber.w("validateForm done /${submitButton?.id}/ invalid: ${this.children.filter { it is FormInputLayout && it.required && !it.isValid }.map { it.tag }.joinToString(",").let { l -> if (l.isEmpty()) "none" else l }}")
        return this.isFormValid
    }

    /**
     * Builds one view per item, adds it directly to this layout and applies space as margins. Each
     * id is (section + 1) * 1000 + 10000 + position, so item 3 of the first section gets 11003 and
     * item 0 of the third section gets 13000.
     */
    private fun setFields(inputs: List<FormInput>, sectionIndex: Int = 0) {
        inputs.forEachIndexed { index, value ->
            // Ids are grouped per section so they stay unique across the form
            val inputId = (sectionIndex + 1) * 1000 + 10000 + index
            val view = when (value.type) {
                FormInput.Type.Input -> {
                    Timber.i("setField ${value.tag} isRequired: ${value.isRequired} [min: ${value.validateMin} - ${value.validateMax}]")
                    // Each text-type field pairs a FormInputLayout with a new TextInputEditText.
                    // The edit text is added as a child before the type, IME action and item
                    // settings are applied.
                    FormInputLayout(context, null, R.attr.formInputLayoutStyle).apply {
                        val view = TextInputEditText(context).also {
                            it.tag = it.tag.toString() + editTextSuffix
                        }
                        this.addView(view)
                        this.id = inputId
                        // Without an item inputType the field is plain text, and the IME action
                        // defaults to Next.
                        this.inputType = value.inputType ?: InputType.TYPE_CLASS_TEXT
                        this.imeOptions = value.imeOption ?: EditorInfo.IME_ACTION_NEXT
                        this.setHintAnimationEnabled(false)
                        this.validatePassword = value.validatePassword
                        this.initWithItem(value)
                        Timber.i("getFormInputByTag: Input ${value.tag} value: ${value.value} isNull: ${this.data == null}")
                        // Every text change is forwarded to onValueChanged with the item's type
                        // and tag.
                        this.addAfterTextChangedListener {
                            Timber.w("afterTextChanged [${value.inputType}]: $inputId ${this.tag} -> $it")
                            this@FormLinearLayout.onValueChanged?.invoke(value.type,value.tag,it)
                        }
                        this.addOnFocusLostListener {
                            Timber.w("OnFocusLost [${value.inputType}]: $inputId")
                        }

                        // The check uses equality, so the masking is applied only when inputType
                        // reads back as exactly one of these two password variations.
                        if (this.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD || this.inputType == InputType.TYPE_NUMBER_VARIATION_PASSWORD) {
                            this.editText?.transformationMethod = PasswordTransformationMethod.getInstance()
                        }
                    }
                }
                FormInput.Type.Phone -> {
                    FormInputLayout(context, null, R.attr.formInputLayoutStyle).apply {
                        val view = TextInputEditText(context).also {
                            it.tag = it.tag.toString() + editTextSuffix
                        }
                        this.addView(view)
                        this.id = inputId
                        this.inputType = value.inputType ?: InputType.TYPE_CLASS_TEXT
                        this.imeOptions = value.imeOption ?: EditorInfo.IME_ACTION_NEXT
                        this.setHintAnimationEnabled(false)
                        this.initWithItem(value)
                        Timber.i("getFormInputByTag: Phone ${value.tag} value: ${value.value} prefix: ${value.prefix} isNull: ${this.data == null}")
                        // Adds a drop-down arrow on the end side of the prefix view, beside the
                        // country code that fillValues sets.
                        this.getPrefixTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down_end_padding),
                            null
                        )
                        this.addAfterTextChangedListener {
                            Timber.w("afterTextChanged [${value.inputType}]: $inputId ${this.tag} -> $it")
                            this@FormLinearLayout.onValueChanged?.invoke(value.type,value.tag,it)
                        }
                        this.addOnFocusLostListener {
                            Timber.w("OnFocusLost [${value.inputType}]: $inputId")
                        }
                    }
                }
                FormInput.Type.Date -> {
                    FormInputLayout(context, null, R.attr.formInputLayoutStyle).apply {
                        val view = TextInputEditText(context).also {
                            it.tag = it.tag.toString() + editTextSuffix
                        }
                        this.addView(view)
                        this.id = inputId
                        // Date fields ignore the item's inputType and IME option.
                        this.inputType = InputType.TYPE_DATETIME_VARIATION_DATE
                        this.imeOptions = EditorInfo.IME_ACTION_NONE
                        this.setHintAnimationEnabled(false)
                        this.initWithItem(value)
                        // A Date value is shown through toLongFormat. A non-Date value sets null
                        // text, and a null value clears the field.
                        value.value?.let {
                            this.editText?.setText((it as? Date)?.toLongFormat())
                        } ?:this.editText?.text?.clear()
                        Timber.i("getFormInputByTag: Date ${value.tag} value: ${value.value} isNull: ${this.data == null}")
                        // Date changes are only logged. They are not forwarded to onValueChanged.
                        this.addAfterTextChangedListener {
                            Timber.w("afterTextChanged [${value.inputType}]: $inputId ${this.tag} -> $it")
                        }
                        this.addOnFocusLostListener {
                            Timber.w("OnFocusLost [${value.inputType}]: $inputId")
                        }
                    }
                }
                FormInput.Type.Multiline -> {
                    FormInputLayout(context, null, R.attr.formInputLayoutStyle).apply {
                        val view = TextInputEditText(context).also {
                            it.tag = it.tag.toString() + editTextSuffix
                        }
                        this.addView(view)
                        this.id = inputId
                        // Multiline fields default to a multi-line text type and at least 4 lines
                        // when the item gives none.
                        this.inputType = value.inputType ?: InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        this.imeOptions = value.imeOption ?: EditorInfo.IME_ACTION_NEXT
                        this.minLines = value.minLines ?: 4
                        this.setHintAnimationEnabled(false)
                        this.initWithItem(value)
                        Timber.i("getFormInputByTag: Multiline ${value.tag} value: ${value.value} isNull: ${this.data == null}")
                        this.addAfterTextChangedListener {
                            Timber.w("afterTextChanged [${value.inputType}]: $inputId -> $it")
                            this@FormLinearLayout.onValueChanged?.invoke(value.type,value.tag,it)
                        }
                        this.addOnFocusLostListener {
                            Timber.w("OnFocusLost [${value.inputType}]: $inputId")
                        }
                    }
                }
                FormInput.Type.DropDown -> {
                    FormInputLayout(context, null, R.attr.formInputLayoutStyle).apply {
                        val view = TextInputEditText(context).also {
                            it.tag = it.tag.toString() + editTextSuffix
                            // The arrow marks the field as a drop-down. The edit text is made
                            // non-focusable below, so it does not take focus for typing.
                            it.setCompoundDrawablesWithIntrinsicBounds(
                                null, null, AppCompatResources.getDrawable(
                                    it.context,
                                    R.drawable.ic_arrow_drop_down_edittext
                                ), null
                            )
                        }
                        this.addView(view)
                        this.id = inputId
                        this.inputType = InputType.TYPE_CLASS_TEXT
                        this.imeOptions = EditorInfo.IME_ACTION_NONE
                        this.editText?.setFocusable(false)
                        this.setHintAnimationEnabled(false)
                        this.initWithItem(value)
                        Timber.i("getFormInputByTag: DropDown ${value.tag} value: ${value.value} isNull: ${this.data == null}")
                        value.value?.let {
                            this.editText?.setText(it.toString())
                        } ?:this.editText?.text?.clear()
                        // Changes are only logged. DropDown values reach callers through toData,
                        // not onValueChanged.
                        this.addAfterTextChangedListener {
                            Timber.w("afterTextChanged [${value.inputType}]: $inputId ${this.tag} -> $it")
                        }
                        this.addOnFocusLostListener {
                            Timber.w("OnFocusLost [${value.inputType}]: $inputId")
                        }
                    }
                }
                FormInput.Type.Switch ->{
                    Timber.i("switch: $value")
                    // Switch items are not collected by toData.
                    FormMaterialSwitch(context, null, R.attr.formSwitchStyle).apply {
                        this.id = inputId
                        this.tag = value.tag
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.textRes = value.placeholder
                        this.drawableRes = value.drawable
                        this.setupView()
                    }
                }
                FormInput.Type.AutoComplete ->{
                    val autoCompleteTextView = AutoCompleteTextView(
                        context,
                        null,
                        R.attr.formInputAutoCompleteTextStyle
                    ).apply {
                        // The inner view's id is the wrapper's id plus 100, for example 11100 for
                        // a wrapper at 11000. Its tag gets autoCompleteSuffix, so
                        // autoComplete(tag) can tell it apart from the wrapper.
                        this.id = inputId + 100
                        this.tag = value.tag + autoCompleteSuffix
                        // Suggestions come from the item's values, or an empty list, and appear
                        // after a single typed character.
                        this.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, value.values ?: listOf()))
                        this.setThreshold(1)
                        if(value.placeholder != null){
                            this.setCompletionHint(context.getString(value.placeholder!!))
                        }
                        value.value?.let {
                            this.setText(it.toString())
                        }
                        this.inputType = InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
                    }
                    // Unlike the other text fields, this wrapper is configured setting by setting
                    // instead of through initWithItem, and it registers no change listener.
                    FormInputLayout(context, null, R.attr.formInputLayoutDropDownStyle).apply {
                        this.addView(autoCompleteTextView)
                        this.id = inputId
                        this.tag = value.tag
                        this.required = value.isRequired
                        this.validateMin = value.validateMin
                        this.validateMax = value.validateMax
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.setHintAnimationEnabled(false)
                        // data holds the initial value. toData does not read AutoComplete items.
                        this.data = value.value
                        if(value.placeholder != null){
                            this.hint = context.getString(value.placeholder!!)
                        }
                    }
                }
                FormInput.Type.Button -> {
                    Timber.i("button: $value")
                    // Buttons get no click handler here. Callers reach them by tag through
                    // getViewByTag.
                    FormMaterialButton(context, null, R.attr.formButtonStyle).apply {
                        this.id = inputId
                        this.tag = value.tag
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.value = value.value
                        if (value.placeholder != null) {
                            this.setText(value.placeholder!!)
                        }
                    }
                }
                FormInput.Type.CheckBox -> {
                    Timber.i("button: $value")
                    FormMaterialCheckBox(context, null, R.attr.formCheckBoxStyle).apply {
                        this.id = inputId
                        this.tag = value.tag
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.value = value.value
                        this.required = value.isRequired
                        if (value.text != null) {
                            text = value.text!!
                        }
                        this.setupPDFWebView(value.webViewTitle)
                        // Every check change revalidates the whole form, with only this box
                        // showing its state, so isFormValid stays current.
                        this.setOnCheckedChangeListener { buttonView, _ ->
                            validateForm(itemToShow = buttonView, false)
                        }
                    }
                }
                FormInput.Type.Submit -> {
                    // Built disabled under the shared submitTag. prepareView, run through
                    // resetForm, enables it and routes its clicks to validateAndSubmit. With
                    // several Submit items, only the first one found by tag is wired.
                    FormMaterialButton(context, null, R.attr.formButtonSubmitStyle).apply {
                        this.id = inputId
                        this.tag = submitTag
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.value = value.value
                        if (value.placeholder != null) {
                            this.setText(value.placeholder!!)
                        }
                        this.isEnabled = false
                    }
                }
                FormInput.Type.Text -> {
                    Timber.i("switch: $value")
                    TextView(context, null, R.attr.formInputTextViewStyle).apply {
                        this.id = inputId
                        this.tag = value.tag
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        if (value.placeholder != null) {
                            this.setText(context.getString(value.placeholder!!))
                        }
                    }
                }
                FormInput.Type.Spinner ->{
                    // Spinners get no id and are not collected by toData.
                    FormMaterialSpinner(context).apply {
                        this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.tag = value.tag
                        this.hintRes = value.placeholder
                        this.type = value.spinnerType
                        this.setupView()
                    }
                }
                FormInput.Type.ToggleGroup -> {
                    FormMaterialButtonToggleGroup(context).apply {
                        this.id = inputId
                        this.tag = value.tag
                        // Overwrites the group value read from XML with this item's tag.
                        this@FormLinearLayout.group = value.tag
                        isSingleSelection = true
                        isSelectionRequired = true
                        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        this.visibility = if (value.isVisible) View.VISIBLE else View.GONE
                        this.value = value.value
                        value.children?.forEachIndexed { child, item ->
                            val view = FormMaterialButton(context, null, R.attr.formOutlinedButtonSecondaryStyle).apply {
                                // Child button ids are inputId + child * 100 + 1. For a group with
                                // id 11002, the first button is 11003 and the second is 11103.
                                this.id = inputId + child * 100 + 1
                                this.tag = item.tag
                                this.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1.0f)
                                this.value = value.value
                                if (item.placeholder != null) {
                                    this.setText(item.placeholder!!)
                                }
                            }
                            this.addView(view)
                        }
                        isSingleSelection = true;
                        value.value?.let {
                            // An Int value below the child count picks that button, and anything
                            // else picks the first. With three buttons, 2 checks the third button,
                            // "a" checks the first, and a null value leaves none checked.
                            val index = if(it is Int && it < childCount) it else 0
                            this.check(children.toList()[index].id)
                        }
                    }
                }
            }
            // Margins are set after addView because that is where a view without layout params
            // receives LinearLayout's defaults, which are MarginLayoutParams. The changes take
            // effect on the next layout pass.
            addView(view)
            // Copied to a local so the null check smart-casts it to Int.
            val space = this.space
            if(space != null) {
                if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                    (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        this.bottomMargin = space
                        this.leftMargin = space
                        this.rightMargin = space
                    }
                }
            }
        }
    }

    /**
     * Returns the first view, in depth-first order from this layout, whose tag matches. The tag is
     * expected to name a FormInputLayout, such as a text-type item.
     */
    fun getFormInputByTag(tag: String)
    : FormInputLayout? {
        Timber.w("getFormInputByTag $tag -> ${this@FormLinearLayout.findViewWithTag<View>(tag) != null}")
        return this@FormLinearLayout.findViewWithTag<FormInputLayout>(tag)
    }

    fun getViewByTag(tag: String): View? {
        Timber.w("getViewByTag $tag -> ${this@FormLinearLayout.findViewWithTag<View>(tag) != null}")
        return this@FormLinearLayout.findViewWithTag(tag)
    }

    fun toggleGroup(tag: String): MaterialButtonToggleGroup? {
        Timber.w("toggleGroup $tag -> ${this@FormLinearLayout.findViewWithTag<View>(tag) != null}")
        return this@FormLinearLayout.findViewWithTag(tag)
    }

    fun header(tag: String): TextView? {
        Timber.w("header $tag -> ${this@FormLinearLayout.findViewWithTag<View>(tag) != null}")
        return this@FormLinearLayout.findViewWithTag(tag)
    }

    /**
     * Finds the inner AutoCompleteTextView by its suffixed tag. The plain tag would return the
     * wrapping FormInputLayout, which is checked before its child.
     */
    fun autoComplete(tag: String): AutoCompleteTextView? {
        return this@FormLinearLayout.findViewWithTag(tag + autoCompleteSuffix)
    }

    fun setAutoCompleteData(tag: String, data: List<String>){
        val layout = autoComplete(tag)
        if(layout != null){
            // Replaces the whole suggestion list with a new adapter. An unknown tag does nothing.
            layout.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, data))
        }
    }

    fun toggleGroupSelectAtPosition(tag: String, position: Int){
        val toggleGroup = findViewWithTag<View>(tag) as? MaterialButtonToggleGroup
        // Positions at or past the child count fall back to 0, so 4 with three buttons checks the
        // first button. An unknown tag, or a view that is not a toggle group, does nothing.
        val index = if(position < (toggleGroup?.childCount ?: 0)) position else 0
        if (toggleGroup != null) {
            toggleGroup.check(toggleGroup[index].id)
        }
    }

    /**
     * Checks each FormMaterialButton child whose value equals the given one. With single
     * selection, if several match, the last one checked stays selected. Nothing changes when none
     * match or the tag is unknown.
     */
    fun toggleGroupSelect(tag: String, value: Any?) {
        val toggleGroup = findViewWithTag<View>(tag) as? MaterialButtonToggleGroup
        toggleGroup?.children?.forEach { view ->
            if (view is FormMaterialButton && view.value == value) {
                toggleGroup.check(view.id)
            }
        }
    }

    /**
     * Setting isVisible to false uses GONE, so the view takes no space. validateForm does not look
     * at visibility, so a hidden required field still counts.
     */
    fun setVisibility(tag: String, visible: Boolean) {
        findViewWithTag<View>(tag)?.isVisible = visible
    }

    /**
     * Walks the section descriptions, not the views, and keys each entry by item tag. Switch,
     * CheckBox, AutoComplete, Spinner, Button, Text and Submit items are left out.
     */
    private fun toData(): Map<String, Any?> {
        val data = mutableMapOf<String,Any?>()
        sections.forEach { section ->
            section.items.forEach { value ->
                when (value.type) {
                    FormInput.Type.Date,
                    FormInput.Type.Phone,
                    FormInput.Type.Input,
                    FormInput.Type.Multiline,
                    FormInput.Type.DropDown -> {
                        // Text-type items yield their FormInputLayout's data, or null when no view
                        // carries the tag.
                        data[value.tag] = getFormInputByTag(value.tag)?.data
                    }
                    FormInput.Type.ToggleGroup ->{
                        // Toggle groups yield the checked button's view id, for example 11003, not
                        // its position. fillValues and toggleGroupSelectAtPosition take a position
                        // instead. When nothing is checked the value is View.NO_ID.
                        data[value.tag] = toggleGroup(value.tag)?.checkedButtonId
                    }
                    else -> {}
                }
            }
        }
        return data
    }

    /**
     * Tags shared by the builder and the lookups. submitTag marks the button that prepareView
     * wires, and the two suffixes form the tags of inner autocomplete and edit text views.
     */
    companion object {
        const val submitTag = "formSubmit"
        const val autoCompleteSuffix = "_autoComplete"
        const val editTextSuffix = "_editText"
    }

}
