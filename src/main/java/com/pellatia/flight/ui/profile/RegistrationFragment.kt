/*
 * Builds a registration form, keeps the password-confirmation field's match target equal to the
 * password field's text, and on submit sends the entered values to the hosting activity's view
 * model. All work happens in initForm: it assigns the form sections, then looks fields up by their
 * tags to attach listeners, preset the passenger switch and set the submit handler. The tags given
 * to each FormInput must equal the strings used in those later lookups.
 */
package com.pellatia.flight.ui.profile

import android.text.InputType
import android.text.Spanned
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormMaterialSwitch
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.toHtml
import com.pellatia.flight.R
import com.pellatia.flight.ui.base.FormFragment
import com.pellatia.flight.ui.profile.login.LoginViewModel

class RegistrationFragment : FormFragment() {
    /**
     * Copies the current password text into the confirmation field's stringToMatch, and returns
     * without change when no input has the confirmation tag.
     */
    private fun setTextToMatch() {
        (form.getFormInputByTag(fieldPasswordCheck) ?: return).stringToMatch =
            form.getFormInputByTag(
                fieldPassword
            )?.text.toString()
    }

    /**
     * Tags are referenced in three places: the FormInput definitions, the text listeners and the
     * submit handler, so renaming one means renaming all.
     */
    private val fieldPassword = "fieldPassword"
    private val fieldPasswordCheck = "fieldPasswordCheck"

    /**
     * Requires the fragment to be attached to a LoginActivity; the cast throws if the activity is
     * null or of another type.
     */
    fun viewModel(): LoginViewModel = (activity as LoginActivity).viewModel

    override val layoutId: Int = R.layout.fragment_registration

    /**
     * Read through view!!, so it is only usable between view creation and destruction.
     */
    override val form: FormLinearLayout
        get() = view!!.findViewById(R.id.form)

    override fun initForm() {
        // Joins the accept-terms text with a link to the personal-data terms URL from
        // AppSettingsManager, then converts the markup with toHtml into a Spanned for the checkbox
        // label.
        val acceptTermLabel: Spanned =
            "${getString(R.string.profile_registration_accept_terms)} <a href=\"${AppSettingsManager.appLinks?.personalDataTermsUrl}\">${
                getString(
                    R.string.order_accept_terms_4
                )
            }</a>".toHtml()

        // A single section whose item list fixes the fields and their tags; the fields marked
        // isRequired take part in form validation.
        form.sections = (
            listOf(
                FormSection(
                    items = mutableListOf(
                        FormInput(
                            "fieldEmail",
                            placeholder = R.string.common_contact_email,
                            type = FormInput.Type.Input,
                            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                            isRequired = true,
                        ),
                        FormInput(
                            fieldPassword,
                            placeholder = R.string.common_password,
                            helper = R.string.profile_new_password_hint,
                            type = FormInput.Type.Input,
                            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                            isRequired = true,
                        ),
                        FormInput(
                            fieldPasswordCheck,
                            placeholder = R.string.profile_password_check,
                            type = FormInput.Type.Input,
                            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                            isRequired = true,
                        ),
                        FormInput(
                            "name",
                            placeholder = R.string.order_first_name,
                            type = FormInput.Type.Input,
                            inputType = InputType.TYPE_CLASS_TEXT,
                            isRequired = true,
                        ),
                        FormInput(
                            "familyName",
                            placeholder = R.string.order_last_name,
                            type = FormInput.Type.Input,
                            inputType = InputType.TYPE_CLASS_TEXT,
                            isRequired = true,
                        ),
                        FormInput(
                            "fieldCreatePassenger",
                            placeholder = R.string.profile_registration_create_passenger_toggle,
                            type = FormInput.Type.Switch,
                            isRequired = false,
                        ),
                        FormInput(
                            "fieldPrivacyPolicyCheckBox",
                            text = acceptTermLabel,
                            type = FormInput.Type.CheckBox,
                            isRequired = true,
                            webViewTitle = R.string.profile_personal_data_protection
                        ),
                        FormInput(
                            "submit",
                            placeholder = R.string.common_register,
                            type = FormInput.Type.Submit
                        ),
                    )
                )
            )
        )
        // Re-syncs the match target on password edits, so changing the password after the
        // confirmation was typed still updates the mismatch check.
        form.getFormInputByTag(fieldPassword)
            ?.addAfterTextChangedListener {
                setTextToMatch()


                // Validation runs after the sync so it compares against the fresh password.
                form.validateForm()
            }
        // The confirmation field gets the same listener, so the check runs whichever of the two
        // fields the user edits last.
        form.getFormInputByTag(fieldPasswordCheck)
            ?.addAfterTextChangedListener {
                setTextToMatch()
                form.validateForm()
            }

        (form.getViewByTag("fieldCreatePassenger") as? FormMaterialSwitch)?.switchButton?.isChecked =
            true

        form.resetForm()
        // Hides the keyboard, then reads each field by tag; createPassenger falls back to false
        // when the view is not a FormMaterialSwitch or has no switch button.
        form.onSubmit = {
            form.hideKeyboard()
            viewModel().register(
                email = form.getFormInputByTag("fieldEmail")?.text.toString(),
                password = form.getFormInputByTag(fieldPassword)?.text.toString(),
                firstName = form.getFormInputByTag("name")?.text.toString(),
                lastName = form.getFormInputByTag("familyName")?.text.toString(),
                createPassenger = form.getViewByTag("fieldCreatePassenger")
                    .let { it as? FormMaterialSwitch }?.switchButton?.isChecked ?: false
            )
        }
    }

    companion object {
        /**
         * Takes no arguments, so the fragment has no state to restore from a bundle.
         */
        fun newInstance() = RegistrationFragment()
    }
}
