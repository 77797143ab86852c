/*
 * Shows and edits the user's contact details in a form whose view model and submit flow come from
 * UserDataFragment. Login state is read once when the fragment is built; without a login the form
 * sections are built locally and the loading state is cleared right away. A server update makes
 * the view model refresh its data, and a successful edit shows a success state whose button closes
 * the activity. Back presses either save directly, when there is no login, or ask before leaving
 * unsaved changes.
 */
package com.pellatia.flight.ui.profile.contact_info

import android.os.Bundle
import android.view.View
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.ui.custom.form.FormLinearLayout
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.showAlertDialog
import com.pellatia.flight.R
import com.pellatia.flight.ui.profile.UserDataFragment
import kotlinx.android.synthetic.main.fragment_contact_info.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContactInfoFragment : UserDataFragment<ContactInfoViewModel>() , ContactInfoFragmentInterface{

    /**
     * Read once when the instance is constructed, so a login or logout after that does not change
     * this fragment's behaviour.
     */
    private val isOffline: Boolean = !BaseApp.sharedInstance.hasLogin()

    override val viewModel: ContactInfoViewModel by viewModel()
    override val formLayout: FormLinearLayout get() = form
    override val layoutId = R.layout.fragment_contact_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startObserve()

        // With no login, the sections are created here and the loading indicator is turned off.
        if (isOffline){
            viewModel.createSections()
            stateView.loading(false)
        }
    }

    override fun onUserDataEdited() {
        // Copies the edited contact detail into initialContactDetail before the success state is
        // shown.
        viewModel.initialContactDetail = viewModel.contactDetail
        stateView.success(true, getString(R.string.profile_contact_info_update_success), getString(R.string.common_close)) { activity?.finish() }
    }

    /**
     * Uses requireView, so reading it before the view exists or after it is destroyed throws.
     */
    override val form: FormLinearLayout get() = requireView().findViewById(R.id.form)

    companion object {
        fun newInstance(): ContactInfoFragment {
            return ContactInfoFragment()
        }
    }

    override fun onSubmit() {
    }

    override fun onServerDataUpdated(response: ApiResponse<UserDTO>) {
        viewModel.updateData()
    }

    override fun initForm() {
    }

    // Returns true when the back press is consumed by the save-changes dialog.
    fun handleBackPress(): Boolean{
        // Offline, the contact info is saved but false is returned, so the back press still goes
        // through. Online with no changes it also returns false.
        var isHandle: Boolean = false
        if (isOffline) {
            viewModel.editContactInfo()
        }
        else if (viewModel.hasChanges()){
            isHandle = true
            showSaveChangesDialog()
        }
        return isHandle
    }

    private fun showSaveChangesDialog(){
        showAlertDialog {
            setTitle(R.string.profile_save_changes_dialog_title)
            setMessage(R.string.profile_save_changes_dialog_message)
            setPositiveButton(R.string.contact_data_save) { dialog, _ ->
                viewModel.editContactInfo()
                hideKeyboard()
                dialog?.dismiss()
            }

            // Cancel closes the activity and drops the unsaved edits.
            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                activity?.finish()
                hideKeyboard()
                dialog?.dismiss()
            }
        }
    }

}
