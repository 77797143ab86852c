/*
 * Lets the user set a new password after arriving from a link whose query carries an email and a
 * hash. Both must be present; otherwise the state view shows an error whose action opens the login
 * screen. The password and confirmation fields each copy the password into the confirmation's
 * match target and revalidate on every edit. Submitting sends email, hash and password to the view
 * model, whose resettingPassword state drives the screen: loading locks the form, an error unlocks
 * it with a snackbar, and success shows a toast and runs the activity's back action.
 */
package com.pellatia.flight.ui.profile.new_password

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormInputLayout
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.extensions.getQueryParam
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.showToast
import com.pellatia.flight.R
import com.pellatia.flight.ui.base.FormFragment
import com.pellatia.flight.ui.profile.LoginActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class NewPasswordFragment : FormFragment() {

    companion object {
        fun newInstance() = NewPasswordFragment()
    }

    val viewModel: NewPasswordViewModel by viewModel()

    override val layoutId = R.layout.fragment_new_password

    override val form
        get() = requireView().findViewById<FormLinearLayout>(R.id.form)

    /**
     * Tags given to the two inputs in initForm and used to look them up later.
     */
    private val fieldPassword = "fieldPassword"
    private val fieldPasswordCheck = "fieldPasswordCheck"

    /**
     * Assigned in parseData from onActivityCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var email: String
    private lateinit var hash: String

    private fun parseData() {
        // With no intent data this becomes the string "null", and orEmpty turns a missing
        // parameter into an empty string.
        val data = activity?.intent?.data.toString()
        email = data.getQueryParam("email").orEmpty()
        hash = data.getQueryParam("hash").orEmpty()
        // An empty email or hash stops the flow here, and the error action replaces this screen
        // with LoginActivity.
        if (email.isEmpty() || hash.isEmpty()) {
            requireView().findViewById<StateView>(R.id.stateView).error(true, getString(R.string.common_base_error)) {
                startActivity(Intent(context, LoginActivity::class.java))
                activity?.finish()
            }
        }
    }

    private fun initTitle() {
        requireView().findViewById<TextView>(R.id.emailTextView).text = email
    }

    private fun initObserve() {
        observe(viewModel.resettingPassword) {
            observeResettingPassword(it)
        }
    }

    private fun observeResettingPassword(response: ApiResponse<out BaseResponse>?) {
        Timber.w("loading ${response?.status}")
        // A null response or any other status falls through to the empty else branch.
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                showSendingForm(true)
            }
            ApiResponse.Status.SUCCESS -> {
                finishWithSuccess()
            }
            ApiResponse.Status.ERROR -> {
                showSendingForm(false)
                activity?.showSnack(R.string.common_base_error)
            }
            else -> {
            }
        }
    }

    private fun showSendingForm(show: Boolean) {
        requireView().findViewById<FormLinearLayout>(R.id.form)?.fieldsEnabled = !show
        if (show) {
            requireView().findViewById<FormLinearLayout>(R.id.form)?.submitButton?.isEnabled = false
            // The progress bar is in the activity layout, so it is looked up through the activity.
            activity?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            // Leaving the loading state enables submit only if the form currently validates; a
            // missing form or result counts as false.
            requireView().findViewById<FormLinearLayout>(R.id.form)?.submitButton?.isEnabled =
                    requireView().findViewById<FormLinearLayout>(R.id.form)?.validateForm() ?: false
            activity?.findViewById<ContentLoadingProgressBar>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
    }

    private fun finishWithSuccess() {
        context?.showToast(getString(R.string.profile_password_successfully_changed))
        // NewPasswordActivity's back action redirects to the profile screen and finishes.
        activity?.onBackPressed()
    }

    /**
     * The password field shows the password rules as its helper text. The confirmation must
     * match it.
     */
    override fun initForm() {
        val fields = mutableListOf(
                FormInput(
                        tag = fieldPassword,
                        placeholder = R.string.common_password,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        maxLength = 128,
                        isRequired = true,
                        helper = R.string.profile_new_password_hint
                ),
                FormInput(
                        tag = fieldPasswordCheck,
                        placeholder = R.string.profile_password_check,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        maxLength = 128,
                        minLength = 6,
                        isRequired = true
                ),
                FormInput(
                        tag = "submit",
                        placeholder = R.string.common_change,
                        type = FormInput.Type.Submit
                )
        )
       val formSections = listOf(FormSection(items = fields))
        requireView().findViewById<FormLinearLayout>(R.id.form).sections = formSections
        // Both fields need the listener: changing the password after typing the confirmation must
        // also refresh the match target and revalidation.
        requireView().findViewById<FormLinearLayout>(R.id.form).getFormInputByTag(fieldPassword)?.apply {
            addAfterTextChangedListener {
                setTextToMatch()
                requireView().findViewById<FormLinearLayout>(R.id.form).validateForm()
            }
        }
        requireView().findViewById<FormLinearLayout>(R.id.form).getFormInputByTag(fieldPasswordCheck)?.apply {
            addAfterTextChangedListener {
                setTextToMatch()
                requireView().findViewById<FormLinearLayout>(R.id.form).validateForm()
            }
        }
        requireView().findViewById<FormLinearLayout>(R.id.form).resetForm()
        (requireView().findViewById<FormLinearLayout>(R.id.form).getViewByTag(fieldPasswordCheck) as? FormInputLayout)?.editText?.onImeOption(EditorInfo.IME_ACTION_DONE) {
            // The keyboard Done action submits only when validateForm returns true.
            requireView().findViewById<FormLinearLayout>(R.id.form).apply {
                if (validateForm()) {
                    submitForm(this)
                }
            }
        }
        // The submit button calls submitForm without running validateForm itself.
        requireView().findViewById<FormLinearLayout>(R.id.form).onSubmit = { submitForm(requireView().findViewById<FormLinearLayout>(R.id.form)) }
    }

    private fun submitForm(form: FormLinearLayout) {
        form.hideKeyboard()
        // The password field's text is sent; the confirmation only serves validation.
        viewModel.newPassword(email, hash, form.getFormInputByTag(fieldPassword)?.text.toString())
    }

    /**
     * parseData runs first so email is set before initTitle shows it and before any submission can
     * read it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        parseData()
        initTitle()
        initObserve()
    }

    /**
     * Sets the confirmation's stringToMatch to the current password, for example "secret1", so the
     * confirmation is checked against that text.
     */
    private fun setTextToMatch() {
        val form = requireView().findViewById<FormLinearLayout>(R.id.form)
        form.getFormInputByTag(fieldPasswordCheck)?.stringToMatch = form.getFormInputByTag(fieldPassword)?.text.toString()
    }
}
