/*
 * Shows a password reset screen: a form with one required email field and a submit button.
 * Submitting sends the typed email to the LoginViewModel owned by the hosting LoginActivity. There
 * are two ways to submit, the keyboard Done action and the submit button, and both go through
 * submitForm; the Done path calls validateForm itself first. If the app settings give a display
 * URL, a hint naming that URL is also shown above the form.
 */
package com.pellatia.flight.ui.profile.new_password

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormInputLayout
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.pellatia.flight.R
import com.pellatia.flight.ui.base.FormFragment
import com.pellatia.flight.ui.profile.LoginActivity
import com.pellatia.flight.ui.profile.login.LoginViewModel

class ResetPasswordFragment : FormFragment() {

    companion object {
        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }

    override val layoutId = R.layout.fragment_reset_password


    /**
     * Looked up from the view on every access, so any use before the view exists or after it is
     * destroyed throws.
     */
    override val form: FormLinearLayout
        get() = getView()!!.findViewById(R.id.form)

    /**
     * One key names the email field in the form definition, in the Done handler lookup and in the
     * submit lookup, so all three must match.
     */
    val fieldEmail = "fieldEmail"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAccountNameTextView()

    }

    private fun initAccountNameTextView() {
        val context = this.context
        if (context != null) {
            // Nothing changes when the settings or their prettyBaseUrl are missing; the TextView
            // keeps whatever visibility the layout gives it.
            val appSettings = AppSettingsManager.getInstanceSettings()
            var url = appSettings?.prettyBaseUrl
            if (url != null) {
                var hint = context.getString(R.string.profile_reset_password_hint_with_web)
                // The localized hint and the URL are joined by a single space, for example "hint"
                // and "site" become "hint site".
                hint = "$hint $url"
                requireView().findViewById<TextView>(R.id.accountNameTextView).setText(hint)
                requireView().findViewById<TextView>(R.id.accountNameTextView).visibility = View.VISIBLE
            }
        }
    }

    override fun initForm() {
        val emailSection = FormSection(
                items = mutableListOf(
                        FormInput(
                                tag = fieldEmail,
                                placeholder = R.string.common_contact_email,
                                type = FormInput.Type.Input,
                                inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                                imeOption = EditorInfo.IME_ACTION_DONE,
                                isRequired = true
                        ),
                        FormInput(
                                tag = "submit",
                                placeholder = R.string.profile_reset_password,
                                type = FormInput.Type.Submit
                        )
                )
        )
        form.sections = listOf(emailSection)
        form.resetForm()
        // If the view found for the tag is not a FormInputLayout, the safe cast gives null and no
        // Done handler is attached.
        val editText = (form.getViewByTag(fieldEmail) as? FormInputLayout)?.editText
        editText?.onImeOption(EditorInfo.IME_ACTION_DONE) {
            if (form.validateForm()) {
                submitForm(form)
            }
        }
        form.onSubmit = {
            submitForm(form)
        }
    }

    private fun submitForm(form: FormLinearLayout) {
        form.hideKeyboard()

        // If the lookup or its text is null, toString on the nullable value gives the string
        // "null", and that string is passed on.
        viewModel().resetPassword(form.getFormInputByTag(fieldEmail)?.text.toString())
    }



    /**
     * Throws if the fragment is detached or hosted by any activity other than LoginActivity.
     */
    fun viewModel() : LoginViewModel {
        return (activity as LoginActivity).viewModel
    }

}
