/*
 * Hosts the login, registration and password-reset screens in one activity, swapping fragments and
 * turning LoginViewModel LiveData into progress indicators, alerts and snackbars. Login results
 * from both the login and registration screens pass through observeLoggingIn. A successful
 * user-data load triggers compareContactInfo. Its result either saves the profile contact info at
 * once or asks the user to choose between the app and web values. Both paths end in
 * finishActivity, which may open AddPassengerActivity first. Back navigation from any other screen
 * returns to login, and only the login screen closes the activity.
 */
package com.pellatia.flight.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.exponea.sdk.Exponea
import com.exponea.sdk.models.CustomerIds
import com.exponea.sdk.models.PropertiesList
import com.google.android.material.snackbar.Snackbar
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.data.network.response.user.ResetPasswordResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.showSnack
import com.caltadex.common.utils.extensions.toFreshLiveData
import com.pellatia.flight.R
import com.pellatia.flight.ui.base.FormFragment
import com.pellatia.flight.ui.profile.login.LoginFragment
import com.pellatia.flight.ui.profile.login.LoginViewModel
import com.pellatia.flight.ui.profile.new_password.ResetPasswordFragment
import com.pellatia.flight.ui.reservation.passenger.AddPassengerActivity
import java.io.Serializable
import java.util.HashMap
import kotlinx.android.synthetic.main.empty_activity_with_state_view_and_progress_bar.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LoginActivity : BaseActivity() {

    val viewModel: LoginViewModel by viewModel()

    override val layoutId = R.layout.empty_activity_with_state_view_and_progress_bar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Only on a fresh start; when state is being restored, login is not switched in again over
        // the screen the user was on.
        if (savedInstanceState == null) {
            switchToLogin()
        }
        // Observers are tied to this activity's lifecycle, so they are added again whenever the
        // activity is recreated.
        initObserve()
    }

    private fun initObserve() {
        viewModel.loadingLogin.observe(this) { onResult ->
            observeLoggingIn(onResult)
        }
        viewModel.loadingUserData.observe(this) { result ->
            observeUserData(result)
        }
        viewModel.resettingPassword.observe(this) { result ->
            observeResettingPassword(result)
        }
        viewModel.comparingContactInfo.observe(this) { contactInfoList ->
            observeComparingContactInfo(contactInfoList)
        }
        viewModel.regionChanged.toFreshLiveData().observe(this) {
            // Only a true value sets RESULT_OK; false leaves the current result as it is.
            if (it) setResult(Activity.RESULT_OK)
        }
    }

    /**
     * While show is true the form's fields and submit button are disabled and the progress bar is
     * visible; false reverses both. If the current fragment is not a FormFragment, only the
     * progress bar changes. INVISIBLE keeps the bar's layout space, so the form does not shift.
     */
    private fun showSendingForm(show: Boolean) {
        val form = (currentFragment as? FormFragment?)?.form
        form?.fieldsEnabled = !show
        if (show) {
            form?.submitButton?.isEnabled = false
            progressBar.visibility = View.VISIBLE
        } else {
            form?.submitButton?.isEnabled = true
            progressBar.visibility = View.INVISIBLE
        }
    }

    private fun observeLoggingIn(response: ApiResponse<LoginResponse>?) {
        // Logs only when at least one Timber tree is planted.
        if (Timber.treeCount() > 0) Timber.w("loading ${response?.status}")
        val currentFragment = currentFragment
        // loggingIn is true only for LoginFragment, while isRegistration is true for both
        // LoginFragment and RegistrationFragment.
        val loggingIn = currentFragment is LoginFragment
        // Login and registration screens show progress on their form instead of the state view
        val isRegistration = loggingIn || currentFragment is RegistrationFragment
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                if (isRegistration) {
                    showSendingForm(true)
                } else {
                    stateView.loading(true)
                }
            }
            ApiResponse.Status.SUCCESS -> {
                if (isRegistration) {
                    showSendingForm(false)
                    // When an email comes back and Exponea is initialized, the customer is
                    // identified under the "email_id" id with an empty property map. Without an
                    // email, no identify call is made.
                    val email = response.data?.email
                    if (email != null && Exponea.isInitialized) Exponea.identifyCustomer(
                        CustomerIds().withId("email_id", email),
                        PropertiesList(HashMap())
                    )
                } else {
                    stateView.loading(false)
                }
            }
            ApiResponse.Status.ERROR -> {
                if (isRegistration) {
                    showSendingForm(false)
                } else {
                    stateView.loading(false)
                }
                // Only after an error on the login screen is region selection offered, and only if
                // the settings ask for it and it is not already showing.
                if (loggingIn) {
                    (currentFragment as LoginFragment).also {
                        if (!it.regionSelectionShown() && AppSettingsManager.shouldShowRegionSelection) {
                            it.showRegionSelection()
                        }
                    }
                }
                showAlertDialog {
                    setTitle(R.string.profile_login_error_title)
                    // The server's error text in the response data takes priority over the
                    // exception message. If both are null, the dialog has a title but no message.
                    setMessage(response.data?.error ?: response.error?.message)
                    setPositiveButton(android.R.string.ok) { _, _ -> }
                }
            }
            else -> {}
        }
    }

    fun finishActivity() {
        // The pending passenger is passed as the "argPassenger" extra. The activity finishes
        // whether or not that screen was started.
        if (viewModel.passengerToCreate != null)
            startActivity(
                Intent(this, AddPassengerActivity::class.java)
                    .putExtra("argPassenger", viewModel.passengerToCreate as Serializable?)
            )
        finish()
    }

    private fun observeComparingContactInfo(contactInfoList: List<String>?) {
        // A null list means there is nothing to choose between: the profile contact info is saved
        // and the activity closes without a prompt.
        if (contactInfoList == null) {
            viewModel.saveContactInfoProfile()
            finishActivity()
        } else {
            showAlertDialog {
                setTitle(R.string.profile_contact_info_selection_1)
                // The list must have at least two entries: index 0 is shown as the application
                // value and index 1 as the web value. A shorter list throws
                // IndexOutOfBoundsException here.
                setMessage(
                    "${getString(R.string.profile_contact_info_selection_2)}\n\n" +
                            "${getString(R.string.common_application)}:\n" +
                            "${contactInfoList[0]}\n\n" +
                            "${getString(R.string.web)}:\n" +
                            "${contactInfoList[1]}"
                )
                // The dialog cannot be dismissed without a choice. Web saves the profile info,
                // application saves the device info, and both then finish the activity.
                setCancelable(false)
                setPositiveButton(R.string.web) { dialog, _ ->
                    viewModel.saveContactInfoProfile()
                    dialog.dismiss()
                    finishActivity()
                }
                setNegativeButton(R.string.common_application) { dialog, _ ->
                    viewModel.saveContactInfoDevice()
                    dialog.dismiss()
                    finishActivity()
                }
            }
        }
    }

    private fun observeResettingPassword(response: ApiResponse<ResetPasswordResponse>?) {
        if (Timber.treeCount() > 0) Timber.w("loading ${response?.status}")
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                showSendingForm(true)
            }
            ApiResponse.Status.SUCCESS -> {
                // Only a response status of exactly "OK" counts as a sent reset. Any other status,
                // including a null body, is reported as an unknown email. The form is re-enabled
                // in both cases.
                if (response.data?.status == "OK") {
                    stateView.success(
                        true,
                        getString(R.string.profile_password_reset_confirmation),
                        getString(R.string.common_close)
                    ) { finish() }
                } else {
                    showSnack(R.string.profile_email_does_not_exist)
                }
                showSendingForm(false)
            }
            ApiResponse.Status.ERROR -> {
                showSendingForm(false)
                // Falls back to the generic error string when the exception has no message.
                showSnack(
                    response.error?.message
                        ?: getString(R.string.common_base_error)
                )
            }
            else -> {}
        }
    }

    private fun observeUserData(response: ApiResponse<UserDTO>?) {
        if (Timber.treeCount() > 0) Timber.w("loading ${response?.status}")
        when (response?.status) {
            ApiResponse.Status.LOADING -> stateView.loading(true)
            ApiResponse.Status.ERROR -> {
                stateView.loading(false)
                // An ApiException gives a short snackbar with its message, and its validation
                // errors appear only in the log. Any other error gives an alert with an empty
                // title.
                if (response.error is ApiException) {
                    if (Timber.treeCount() > 0) {
                        Timber.i("error: ${response.error?.message} ${(response.error as ApiException).validationErrors}")
                    }
                    stateView.loading(false)
                    showSnack((response.error as ApiException).message.toString(), Snackbar.LENGTH_SHORT)
                } else {
                    stateView.loading(false)
                    if (Timber.treeCount() > 0) Timber.i("error: ${response.error?.message}")
                    showAlertDialog {
                        setTitle("")
                        setMessage(response.error?.message ?: "")
                        setPositiveButton(android.R.string.ok) { _, _ -> }
                    }
                }
            }
            ApiResponse.Status.SUCCESS -> {
                // Contact info is compared only after the user data has loaded. The outcome comes
                // back through comparingContactInfo.
                viewModel.compareContactInfo()
            }
            else -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun onBackPressed() {
        // On registration or password reset, back returns to the login screen instead of closing
        // the activity.
        if (currentFragment is LoginFragment) super.onBackPressed()
        else switchToLogin()
    }

    fun switchToRegistration() {
        switchFragment(RegistrationFragment.newInstance())
        supportActionBar?.title = getString(R.string.profile_new_registration)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
    }

    fun switchToLogin() {
        switchFragment(LoginFragment.newInstance())
        supportActionBar?.title = getString(R.string.common_login)
        // Login shows a close icon and the other screens show a back arrow, matching what
        // onBackPressed does on each.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_24dp)
    }

    fun switchToPasswordReset() {
        switchFragment(ResetPasswordFragment.newInstance())
        supportActionBar?.title = getString(R.string.profile_forgotter_password)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
    }
}
