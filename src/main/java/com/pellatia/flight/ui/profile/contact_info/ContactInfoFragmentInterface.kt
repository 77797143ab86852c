/*
 * Builds the contact-details form from sections supplied by the view model and keeps its toggles,
 * pickers and checkbox in step with the view model's contact detail. startObserve passes each
 * emitted section list to prepareForm and each value map to fillForm. A toggle change writes its
 * choice back, asks the view model to recreate sections and refreshes the header. Implementers
 * provide viewModel, formLayout and onSubmit, which runs after the form's own submit handling.
 */
package com.pellatia.flight.ui.profile.contact_info

import android.view.inputmethod.EditorInfo
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.caltadex.common.domain.enums.CountryType
import com.caltadex.common.domain.models.Country
import com.caltadex.common.ui.base.BaseFragmentInterface
import com.caltadex.common.ui.custom.bottom_sheet.CountryBottomSheet
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.pellatia.flight.R
import timber.log.Timber

interface ContactInfoFragmentInterface : BaseFragmentInterface{
    val viewModel: ContactInfoViewModelInterface
    val formLayout: FormLinearLayout

    fun onSubmit()

    fun fillForm(data: Map<String, Any?>) {
        formLayout.fillValues(data)
    }

    fun prepareForm(sections: List<FormSection>) {

        // Seeded from the stored contact detail and then reassigned by the toggle listeners below.
        var isPerson = viewModel.contactDetail.isPerson()
        var isVatPayer = viewModel.contactDetail.isVatPayer()

        formLayout.sections = sections.toList()

        // Position 0 is the person option, 1 the self-employed one
        formLayout.toggleGroupSelectAtPosition("entityType", if (isPerson) 0 else 1)
        // The checked button's id is compared with the id of the button tagged "entityTypePerson".
        // If that button is missing, the id is null and the choice counts as self-employed (1).
        // createSections and updateHeader also run on uncheck events, not only when a button
        // becomes checked.
        formLayout.toggleGroup("entityType")?.addOnButtonCheckedListener { _, checkedId, isChecked ->
            val index = formLayout.findViewWithTag<MaterialButton?>("entityTypePerson")?.id
            if (isChecked) {
                isPerson = checkedId == index
                viewModel.updateField("entityType", if (isPerson) 0 else 1)
            }
            viewModel.createSections()
            updateHeader()
        }

        formLayout.toggleGroupSelectAtPosition("payerType", if (isVatPayer) 0 else 1)
        formLayout.toggleGroup("payerType")?.addOnButtonCheckedListener { _, checkedId, isChecked ->
            val index = formLayout.findViewWithTag<MaterialButton?>("payerTypeVatPayer")?.id
            if (isChecked) {
                isVatPayer = checkedId == index
                viewModel.updateField("payerType", if (isVatPayer) 0 else 1)
            }
            viewModel.createSections()
            updateHeader()
        }

        formLayout.getFormInputByTag("phone")?.prefixTextView?.setOnClickListener {
            CountryBottomSheet.newInstance(CountryType.Phone).apply {
                onSelect = { item ->
                    viewModel.updateField("phoneCountryCode", Constants.phonePrefixes[item.code] ?: Constants.currentPhonePrefix, true)
                }
            }.show(fragmentManagerImpl, "COUNTRY_CODE")
        }

        formLayout.getFormInputByTag("country")?.editText?.setOnClickListener {
            openCountryBottomSheet()
        }
        // Pressing Next on the zip code opens the country picker rather than only moving focus.
        formLayout.getFormInputByTag("zipCode")?.editText?.onImeOption(EditorInfo.IME_ACTION_NEXT) {
            openCountryBottomSheet()
        }

        (formLayout.getViewByTag("saveToProfile") as? MaterialCheckBox)?.apply {
            isChecked = viewModel.contactDetail.saveToProfile
            setOnCheckedChangeListener { _, isChecked ->
                viewModel.contactDetail.saveToProfile = isChecked
            }
        }

        // A no-op handler is set while resetForm runs, so values from the reset are not written to
        // the view model. The real handler is assigned only afterwards.
        formLayout.onValueChanged = { _, _, _ -> }
        formLayout.resetForm()

        formLayout.onValueChanged = { action, key, value ->
            Timber.w("onValueChanged $action, $key -> $value")
            viewModel.updateField(key, value)
        }

        // The contact info is edited before the keyboard is hidden and the implementer's onSubmit
        // is called.
        formLayout.onSubmit = {
            Timber.i("onSubmit -> $it")
            viewModel.editContactInfo()
            fragmentContext?.hideKeyboard(formLayout)
            onSubmit()
        }

        updateHeader()
    }

    fun startObserve() {
        // Every new section list reruns prepareForm in full.
        observe(viewModel.formSections) {
            prepareForm(it)
        }
        observe(viewModel.updateForm) {
            fillForm(it)
        }
    }

    fun updateHeader() {
        // A stored entityType of 0 shows the person title; any other value, including null, shows
        // the self-employed title.
        formLayout.header("personHeader")?.text = if (viewModel.contactDetail.findValue("entityType") == 0) {
            fragmentContext?.getString(R.string.common_person)
        } else {
            fragmentContext?.getString(R.string.order_self_employed)
        }
    }

    private fun openCountryBottomSheet() {
        CountryBottomSheet.newInstance(CountryType.Nationality, viewModel.getField("country") as? Country).apply {
            onSelect = { item ->
                viewModel.updateField("country", item, true)
                if (!viewModel.contactDetail.isPerson()) {
                    formLayout.getFormInputByTag("vatId")?.editText?.requestFocus()
                }
            }
        }.show(fragmentManagerImpl, "COUNTRY")
    }
}
