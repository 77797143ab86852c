/*
 * Builds and drives a profile form for editing first and last name, showing a read-only email, and
 * optionally changing the password. initForm builds the inputs, onServerDataUpdated fills them
 * from loaded user data, and onUserDataEdited shows a success state and resets the saved baseline.
 * initialRegistrationInfo holds the names last loaded or saved, and comparing it with the current
 * form decides whether a back press prompts to save. The three password inputs share listeners
 * that make them required together and pass the new password to the confirmation input.
 */
package com.pellatia.flight.ui.profile.registration_info

import android.text.InputType
import android.view.inputmethod.EditorInfo
import androidx.annotation.LayoutRes
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.ui.custom.form.FormInput
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.onImeOption
import com.caltadex.common.utils.extensions.showAlertDialog
import com.pellatia.flight.R
import com.pellatia.flight.ui.profile.UserDataFragment
import com.pellatia.flight.ui.profile.UserDataViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegistrationInfoFragment : UserDataFragment<UserDataViewModel>() {

    override val viewModel by viewModel<UserDataViewModel>()

    @LayoutRes
    override val layoutId = R.layout.fragment_registration_info

    /**
     * Resolved on every access and asserts that the view exists, so it is only usable while the
     * fragment's view is alive.
     */
    override val form: FormLinearLayout
        get() = getView()!!.findViewById(R.id.form)

    /**
     * Tags identify each input in the form. The same strings must be used when building sections
     * and when looking inputs up, or lookups return null and the ?. chains quietly skip the step.
     */
    val fieldFirstName = "fieldFirstName"
    private val fieldLastName = "fieldLastName"
    private val fieldEmail = "fieldEmail"

    private val fieldOldPassword = "fieldOldPassword"
    private val fieldNewPassword = "fieldNewPassword"
    private val fieldPasswordCheck = "fieldPasswordCheck"

    override fun onUserDataEdited() {
        // Resetting the baseline to what was just saved makes hasChanges false, so a later back
        // press leaves without the save dialog.
        initialRegistrationInfo = getCurrentData()

        // The success state's close action finishes the whole activity, not just this fragment.
        getView()!!.findViewById<StateView>(R.id.stateView).success(
            isOnScreen = true,
            successText = getString(R.string.profile_registration_info_update_success),
            closeButtonText = getString(R.string.common_close)
        ) { activity?.finish() }
    }

    override fun onServerDataUpdated(response: ApiResponse<UserDTO>) {

        // Only the names form the baseline. Email and passwords are not compared, so typing a
        // password alone does not count as a change.
        initialRegistrationInfo = RegistrationInfoContainer(
            response.data?.userFirstName,
            response.data?.userLastName
        )

        fillForm(response)

        // Loading is turned off only after the form is filled, so the fields are never shown
        // empty.
        getView()!!.findViewById<StateView>(R.id.stateView).loading(false)
    }

    private fun fillForm(userDTO: ApiResponse<UserDTO>) {
        // With ?. a missing input is skipped, while missing response data sets the field's text to
        // null.
        form.getFormInputByTag(fieldFirstName)?.text = userDTO.data?.userFirstName
        form.getFormInputByTag(fieldLastName)?.text = userDTO.data?.userLastName
        form.getFormInputByTag(fieldEmail)?.text = userDTO.data?.userEmail
    }

    override fun initForm() {

        // Everything sits in one section. The email input is disabled so it shows but cannot be
        // edited, and the password inputs start out optional.
        form.sections = (
            listOf(
                FormSection(items = mutableListOf(

                    FormInput(
                        tag = fieldFirstName,
                        placeholder = R.string.common_name,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                        isRequired = true
                    ),
                    FormInput(
                        tag = fieldLastName,
                        placeholder = R.string.common_surname,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS,
                        isRequired = true
                    ),
                    FormInput(
                        tag = fieldEmail,
                        placeholder = R.string.common_contact_email,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        isRequired = true,
                        isEnabled = false
                    ),

                    FormInput(
                        tag = fieldOldPassword,
                        placeholder = R.string.profile_old_password,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        isRequired = false,
                        validatePassword = false
                    ),
                    FormInput(
                        tag = fieldNewPassword,
                        placeholder = R.string.profile_new_password,
                        helper = R.string.profile_new_password_hint,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        isRequired = false
                    ),
                    FormInput(
                        tag = fieldPasswordCheck,
                        placeholder = R.string.profile_password_check,
                        type = FormInput.Type.Input,
                        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD,
                        isRequired = false
                    ),

                    FormInput(
                        tag = "submit",
                        placeholder = R.string.flights_email_offer_save,
                        type = FormInput.Type.Submit
                    )

                ))
            )
        )

        // The next action on the last-name field jumps over the disabled email straight to the old
        // password.
        form.getFormInputByTag(fieldLastName)?.editText?.onImeOption(EditorInfo.IME_ACTION_NEXT) {
            form.getFormInputByTag(fieldOldPassword)?.requestFocus()
        }

        // All three password inputs run the same check after every edit, so the required state and
        // the match target stay current whichever field changes.
        form.getFormInputByTag(fieldOldPassword)?.addAfterTextChangedListener(returnValue = { validatePasswords() })
        form.getFormInputByTag(fieldNewPassword)?.addAfterTextChangedListener { validatePasswords() }
        form.getFormInputByTag(fieldPasswordCheck)?.addAfterTextChangedListener { validatePasswords() }

        form.resetForm()

        // Submitting the form and the dialog's save button both end in submit.
        form.onSubmit = { submit() }

    }

    fun submit() {

        // Tag checks and getitng values
        form.hideKeyboard()

        // Values come from the inputs' text. An input missing from the form gives the string
        // "null", because toString is called on a null receiver, and empty password fields are
        // sent as empty strings.
        viewModel.editRegistrationInfo(
            firstName = form.getFormInputByTag(fieldFirstName)?.text.toString(),
            lastName = form.getFormInputByTag(fieldLastName)?.text.toString(),
            oldPassword = form.getFormInputByTag(fieldOldPassword)?.text.toString(),
            newPassword = form.getFormInputByTag(fieldNewPassword)?.text.toString()
        )
    }

    /**
     * Null until server data arrives. Since null never equals a container, a back press before
     * loading always offers the save dialog.
     */
    var initialRegistrationInfo: RegistrationInfoContainer? = null

    private fun getCurrentData(): RegistrationInfoContainer {

        // Uses the same toString conversion as submit, so each field's text is compared with the
        // loaded name as a string.
        return RegistrationInfoContainer(
            form.getFormInputByTag(fieldFirstName)?.text.toString(),
            form.getFormInputByTag(fieldLastName)?.text.toString()
        )
    }

    private fun validatePasswords() {

        updateRequiredFields()
        setTextToMatch()
    }

    private fun updateRequiredFields() {
        val oldFormInput = form.getFormInputByTag(fieldOldPassword)
        val newFormInput = form.getFormInputByTag(fieldNewPassword)
        val checkFormInput = form.getFormInputByTag(fieldPasswordCheck)

        // The group is all-or-nothing. If any of the three has text they all become required; for
        // example, typing "x" only in the confirmation field makes the old and new password
        // required too. Clearing all three makes them optional again.
        val shouldRequire = oldFormInput?.text.isNullOrEmpty().not() ||
                newFormInput?.text.isNullOrEmpty().not() ||
                checkFormInput?.text.isNullOrEmpty().not()

        oldFormInput?.required = shouldRequire
        newFormInput?.required = shouldRequire
        checkFormInput?.required = shouldRequire
    }

    private fun setTextToMatch() {

        val checkFormInput = form.getFormInputByTag(fieldPasswordCheck)

        if (checkFormInput != null) {
            // The confirmation input receives the new password's current text. With no
            // new-password input this becomes the string "null".
            checkFormInput.stringToMatch = form.getFormInputByTag(fieldNewPassword)?.text.toString()
        }
    }

    /**
     * Returns true after showing the save dialog when the names differ from the baseline, and
     * false otherwise.
     */
    fun handleBackPress() =
        if (hasChanges()) {
            showSaveChangesDialog()
            true
        } else {
            false
        }

    /**
     * Uses the container's equality, so only first and last name take part.
     */
    private fun hasChanges() = initialRegistrationInfo != getCurrentData()

    private fun showSaveChangesDialog() {
        showAlertDialog {
            setTitle(R.string.profile_save_changes_dialog_title)
            setMessage(R.string.profile_save_changes_dialog_message)
            // Save submits and closes the dialog without leaving the screen, while cancel finishes
            // the activity and drops the edits.
            setPositiveButton(R.string.contact_data_save) { dialogInterface, i ->
                submit()
                dialogInterface?.dismiss()
            }
            setNegativeButton(android.R.string.cancel) { dialogInterface, i ->
                activity?.finish()
                dialogInterface?.dismiss()
            }
        }
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance() = RegistrationInfoFragment()
    }
}
