/*
 * Login screen shown inside LoginActivity. It builds a form with a region spinner, email, password
 * and submit button, and passes the entered values to the activity's view model. After the view is
 * created, it wires the registration and password-reset buttons, shows the account text, and
 * observes app settings so the spinner is set up again once loading ends. The submit action and
 * the keyboard's Done key on the password field both lead to the private login call. The activity
 * uses the public methods to reveal the region spinner, check whether it is shown and mark it with
 * an error. Nearly every method dereferences view!!, so calls must come while the fragment's view
 * exists.
 */
package com.pellatia.flight.ui.profile.login

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Spinner
import androidx.core.view.isVisible
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.models.Region
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormInputLayout
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormMaterialSpinner
import com.caltadex.common.ui.custom.form.FormRegionSpinner
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.pellatia.flight.R
import com.pellatia.flight.ui.base.FormFragment
import com.pellatia.flight.ui.profile.LoginActivity
import kotlinx.android.synthetic.main.fragment_login.view.*

class LoginFragment : FormFragment() {
    override val layoutId: Int = R.layout.fragment_login

    // These tags key the inputs built in initForm, and login reads the entered values back through
    // the same tags.
    val fieldEmail = "fieldEmail"
    val fieldPassword = "fieldPassword"
    // This throws if it is read before onCreateView or after the view is destroyed.
    override val form: FormLinearLayout get() = view!!.form

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        initAccountNameTextView()
        initObserve()
    }

    private fun initObserve() {
        // Every non-Loading emission sets up the spinner again, not only the first one.
        observe(viewModel.appSettingsRepository.state) { status ->
            if (status != Loading) {
                view!!.form.getViewByTag("formSpinnerTag")?.let {
                    (it as? FormMaterialSpinner)?.setupView()
                }
            }
        }
    }

    private fun initAccountNameTextView() {
        // If there is no context or no prettyBaseUrl, the text view is left as the layout defines
        // it.
        val context = context ?: return
        val prettyBaseUrl = AppSettingsManager.getInstanceSettings()?.prettyBaseUrl ?: return
        // For prettyBaseUrl "example.org" the text is the first string, then " example.org ", then
        // the account string.
        val text = context.getString(R.string.profile_log_in_with_your) + " $prettyBaseUrl " + context.getString(R.string.profile_account)
        view!!.accountNameTextView.text = text
        view!!.accountNameTextView.visibility = View.VISIBLE
    }

    private fun initListeners() {
        view!!.newRegistrationButton.setOnClickListener {
            // This uses a hard cast, so a host other than LoginActivity throws; the password-reset
            // button below uses a safe cast and does nothing instead.
            activity?.let {
                (it as LoginActivity).switchToRegistration()
            }
        }
        view!!.forgottenPasswordButton.setOnClickListener {
            (activity as? LoginActivity)?.switchToPasswordReset()
        }
    }

    override fun initForm() {
        // Items appear in list order, and "formSpinnerTag" is the tag the other methods use to
        // find the region spinner.
        view!!.form.sections = (
            listOf(
                FormSection(
                    items = mutableListOf<FormInput>(
                        FormRegionSpinner(
                            "formSpinnerTag",
                            false,
                            R.string.common_region,
                            FormMaterialSpinner.SpinnerType.Region
                        ),
                        FormInput(
                            tag = fieldEmail,
                            placeholder = R.string.common_contact_email,
                            type = FormInput.Type.Input,
                            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                            isRequired = true
                        ),
                        FormInput(
                            tag = fieldPassword,
                            placeholder = R.string.common_password,
                            type = FormInput.Type.Input,
                            minLength = 6,
                            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                            isRequired = true
                        ),
                        FormInput(
                            tag = "submit",
                            placeholder = R.string.common_login,
                            type = FormInput.Type.Submit
                        )
                    )
                )
            )
        )
        view!!.form.resetForm()

        (view!!.form.getViewByTag(fieldPassword) as? FormInputLayout)?.editText?.onImeOption(EditorInfo.IME_ACTION_DONE) {
            // when done is pressed on the keyboard, log in if the form is valid
            if (view!!.form?.validateForm() == true) {
                login(view!!.form)
                hideKeyboard()
            }
        }

        view!!.form.onSubmit = {
            login(view!!.form)
            hideKeyboard()
        }
    }

    private fun login(form: FormLinearLayout) {
        // If no input has a given tag, ?.text yields null and toString() sends the string "null".
        form.hideKeyboard()
        viewModel.login(
            form.getFormInputByTag(fieldEmail)?.text.toString(),
            form.getFormInputByTag(fieldPassword)?.text.toString(),
            getSelectedRegion()?.uuid
        )
    }

    private fun getSelectedRegion(): Region? {
        // A region is sent only while the spinner is visible, so a hidden spinner means a null
        // uuid.
        val regionView = view!!.form.getViewByTag("formSpinnerTag") as? FormMaterialSpinner
        if (regionView?.visibility == View.VISIBLE) {
            val spinner = regionView.findViewById<Spinner>(R.id.spinner)
            return spinner?.selectedItem as? Region
        }
        return null
    }

    // If the fragment is detached, activity is null and the cast throws;
    // DemoLoginLongClickListener also goes through this getter.
    val viewModel get() = (activity as LoginActivity).viewModel

    fun showRegionSelection() {
        // Shows the region spinner in place of the account text.
        view!!.accountNameTextView.visibility = View.GONE
        view!!.form.getViewByTag("formSpinnerTag")?.isVisible = true
    }

    fun showErrorMessage() {
        // The error is set only if the spinner's view is a FormInputLayout; otherwise the call has
        // no effect.
        view!!.form.getViewByTag("formSpinnerTag")?.let {
            (it as? FormInputLayout)?.error = getString(R.string.profile_login_error)
        }
    }

    // This uses the same visibility test as getSelectedRegion, so a true result means the next
    // login sends the selected region.
    fun regionSelectionShown(): Boolean = view!!.form.getViewByTag("formSpinnerTag")?.visibility == View.VISIBLE

    companion object {
        fun newInstance() = LoginFragment()
    }
}
