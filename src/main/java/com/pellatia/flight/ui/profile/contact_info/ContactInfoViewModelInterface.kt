/*
 * Declares what a contact-info form holder must provide (the detail object, two LiveData outputs,
 * display flags and a save operation) and supplies the shared form logic on top of it. Field edits
 * go into contactDetail through updateField, and the full data map is re-posted to updateForm only
 * on request. createSections turns the current data into form sections and posts them to
 * formSections. Visibility and required flags are computed only when sections are built, so a
 * change to entity type or VAT payer shows on screen only after createSections runs again.
 */
package com.pellatia.flight.ui.profile.contact_info

import android.text.InputType
import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.ui.custom.form.FormButton
import com.caltadex.common.ui.custom.form.FormDropDownInput
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormPhoneInput
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.ui.custom.form.FormSubmitButton
import com.caltadex.common.ui.custom.form.FormTextInput
import com.caltadex.common.ui.custom.form.FormToggleGroup
import com.caltadex.common.utils.Constants
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import timber.log.Timber

interface ContactInfoViewModelInterface {

    fun isOffline(): Boolean
    var contactDetail: ContactDetailFormData

    val formSections: MutableLiveData<List<FormSection>>
    val updateForm: MutableLiveData<Map<String, Any?>>
    val showContactInfoBottomButton: Boolean
    val showSaveContactInfoToProfileCheckBox: Boolean
    /**
     * Default label for the submit button; implementers may override it.
     */
    val saveButtonPlaceHolder: Int
        get() = R.string.common_edit

    /**
     * When reloadForm is false, nothing is emitted and the screen is not told about the change.
     * When it is true, the whole data map is posted, not just the changed key.
     */
    fun updateField(key: String, value: Any?, reloadForm: Boolean = false) {
        contactDetail.updateField(key, value)
        Timber.i("updateField $key - updateField $key, value: $value")
        Timber.w("updateField $key - contactDetail: ${contactDetail.data}")
        if (reloadForm) {
            updateForm.postValue(contactDetail.data)
        }
    }

    fun getField(key: String): Any? {
        return contactDetail.findValue(key)
    }

    /**
     * Builds the form from the implementer's own detail and LiveData.
     */
    fun createSections() {
        createSections(contactDetail, formSections)
    }

    fun createSections(
        contactDetail: ContactDetailFormData,
        formSections: MutableLiveData<List<FormSection>>
    ) {
        // The three flags below are all the same value, so company, vatId and vatNo appear
        // together and are required together. For example, a person hides payerType, company,
        // vatId, vatNo and vatTax, while a company that is not a VAT payer shows every field
        // except vatTax.
        val isCompany = !contactDetail.isPerson()
        val showCompanyFields = isCompany
        val showCompanyInfoFields = isCompany
        val isRequiredCompanyFields = isCompany
        val isVatPayer = contactDetail.isVatPayer()
        // This is built before the section list so the optional checkbox can be appended to its
        // items first.
        val contactSection = FormSection(
            title = BaseApp.applicationContext.getString(R.string.common_person),
            tag = "personHeader",
            items = mutableListOf(
                FormToggleGroup(
                    tag = "payerType",
                    isVisible = isCompany,
                    children = listOf(
                        FormButton("payerTypeVatPayer", R.string.order_vat_payer),
                        FormButton("payerTypeNoVatPayer", R.string.order_no_vat_payer),
                    ),
                    value = contactDetail.findValue("payerType")
                ),
                FormTextInput(
                    tag = "company",
                    placeholder = R.string.order_company_name,
                    isRequired = showCompanyFields,
                    isVisible = showCompanyFields,
                    value = contactDetail.findValue("company")
                ),
                FormTextInput(
                    tag = "street",
                    placeholder = R.string.order_street_and_number,
                    isRequired = true,
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    value = contactDetail.findValue("street")
                ),
                FormTextInput(
                    tag = "city",
                    placeholder = R.string.order_city,
                    isRequired = true,
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                    value = contactDetail.findValue("city")
                ),
                FormTextInput(
                    tag = "zipCode",
                    placeholder = R.string.order_post_code,
                    isRequired = true,
                    value = contactDetail.findValue("zipCode")
                ),
                FormDropDownInput(
                    tag = "country",
                    placeholder = R.string.order_country,
                    isRequired = true,
                    value = contactDetail.findValue("country")
                ),
                FormTextInput(
                    tag = "vatId",
                    placeholder = R.string.order_ico,
                    isRequired = isRequiredCompanyFields,
                    isVisible = showCompanyFields,
                    value = contactDetail.findValue("vatId")
                ),
                FormTextInput(
                    tag = "vatNo",
                    placeholder = R.string.order_dic,
                    isVisible = showCompanyInfoFields,
                    value = contactDetail.findValue("vatNo")
                ),
                FormTextInput(
                    tag = "vatTax",
                    placeholder = R.string.order_icdph,
                    isRequired = showCompanyInfoFields && isVatPayer,
                    isVisible = showCompanyInfoFields && isVatPayer,
                    value = contactDetail.findValue("vatTax")
                ),
            )
        )
        // Both conditions must hold: the implementer's flag and a logged-in user.
        if (showSaveContactInfoToProfileCheckBox && LoginManager.isUserLoggedIn()) {
            contactSection.items.add(
                FormInput(
                    "saveToProfile",
                    type = FormInput.Type.CheckBox,
                    text = BaseApp.applicationContext
                        .getString(R.string.profile_update_profile_explainer)
                )
            )
        }
        // The order is fixed: the entity-type toggle and name, email and phone section comes
        // first, then the person section, then the optional submit section.
        val sections = mutableListOf(
            FormSection(
                items = mutableListOf(
                    FormToggleGroup(
                        tag = "entityType",
                        children = listOf(
                            FormButton("entityTypePerson", R.string.common_person),
                            FormButton("entityTypeLegal", R.string.order_self_employed),
                        ),
                        value = contactDetail.findValue("entityType")

                    ),
                    FormTextInput(
                        tag = "name",
                        placeholder = R.string.common_contact_name_and_surname,
                        helper = R.string.common_contact_name_and_surname_help,
                        isRequired = true,
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
                        value = contactDetail.findValue("name")
                    ),
                    FormTextInput(
                        tag = "email",
                        placeholder = R.string.common_contact_email,
                        helper = R.string.common_contact_email_help,
                        isRequired = true,
                        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        value = contactDetail.findValue("email")
                    ),
                    FormPhoneInput(
                        tag = "phone",
                        prefix = contactDetail.findValue("phoneCountryCode") as String? ?: Constants.currentPhonePrefix,
                        placeholder = R.string.common_contact_phone_number,
                        helper = R.string.common_contact_phone_number,
                        isRequired = true,
                        value = contactDetail.findValue("phone")
                    ),
                )
            ),
            contactSection
        )
        // Appended last, so the submit button ends the form.
        if (showContactInfoBottomButton) {
            sections.add(
                FormSection(
                    items = mutableListOf(
                        FormSubmitButton(
                            saveButtonPlaceHolder
                        )
                    ),
                )
            )
        }
        // postValue hands the list to the main thread, and if several posts land before it runs,
        // observers see only the last.
        formSections.postValue(sections)
    }

    /**
     * Overrides inherit this default, so calling editContactInfo() with no argument saves the
     * current contactDetail.
     */
    fun editContactInfo(detail: ContactDetailFormData = this.contactDetail)
}
