/*
 * An abstract base fragment that drives a profile form from three view-model streams: the
 * user-data refresh, login, and user edit. On view creation it shows the loading state and
 * subscribes to the streams. If a login exists, it also requests fresh user info. A refresh error
 * caused by NoContentException triggers an automatic login only while loginCounter is zero. Edit
 * results are turned into snackbar messages by server error code. Successful results go to the
 * subclass hooks.
 */
package com.pellatia.flight.ui.profile

import android.os.Bundle
import android.view.View
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.ApiException
import com.caltadex.common.data.exception.NoContentException
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.ui.custom.StateView
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.showAlertDialog
import com.caltadex.common.utils.extensions.showSnack
import com.pellatia.flight.R
import com.pellatia.flight.ui.base.FormFragment
import timber.log.Timber

abstract class UserDataFragment<T> : FormFragment() where T : UserDataViewModel {

    private lateinit var stateView: StateView
    /**
     * The refresh error path calls login only while this is zero, so repeated NoContentException
     * errors end in the error state rather than repeated logins.
     */
    var loginCounter = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        stateView = view.findViewById(R.id.stateView)
        // Without a login, no refresh is requested here, so the loading state stays until some
        // observed stream emits.
        stateView.loading(true)
        initObserve()

        if (BaseApp.sharedInstance.hasLogin()) {
            updateUserInfo()
        }
    }

    private fun updateUserInfo() {
        viewModel.updateUserInfo()
    }

    /**
     * Overrides should call super, or the three handlers below are never attached.
     */
    open fun initObserve() {
        observe(viewModel.updatingUserData) { response ->
            observeUpdatingData(response)
        }
        observe(viewModel.loadingLogin) { response ->
            observeLogin(response)
        }
        observe(viewModel.editingUserInfo) { response ->
            observeEditingUser(response)
        }
    }

    /**
     * A SUCCESS status can still carry a server error code in data.error. Only a null or empty
     * code counts as success. Known password codes get their own snackbar, and any other code gets
     * the generic error.
     */
    private fun observeEditingUser(response: ApiResponse<LoginResponse>?) {
        Timber.w("loading ${response?.status}")
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                stateView.loading(true)
            }
            ApiResponse.Status.SUCCESS -> {
                stateView.loading(false)

                val error = response.data?.error
                when {
                    error.isNullOrEmpty() -> onUserDataEdited()
                    error == "OLD_PASSWORD_MISMATCH" || error == "OLD_PASSWORD_MISSING" -> {
                        activity?.let { it.showSnack(getString(R.string.profile_old_password_mismatch), 0) }

                    }
                    error == "NEW_PASSWORD_SIZE" -> {
                        activity?.let { it.showSnack(getString(R.string.profile_new_password_too_short), 0) }
                    }
                    error == "NEW_PASSWORD_INVALID" -> {
                        activity?.let { it.showSnack(getString(R.string.profile_new_password_too_weak), 0) }
                    }
                    else -> {
                        activity?.let { it.showSnack(getString(R.string.common_base_error), 0) }
                    }
                }
            }
            ApiResponse.Status.ERROR -> {
                stateView.loading(false)
                // An ApiException shows its message as a snackbar, or nothing if that message is
                // null. Any other error opens an OK dialog, with empty text when the message is
                // null.
                if (response.error is ApiException) {
                    Timber.i("error: ${(response.error as ApiException).message} ${(response.error as ApiException).validationErrors}")
                    stateView.loading(false)
                    (response.error as ApiException).message?.let { errorMessage ->
                        activity?.let { it.showSnack(errorMessage, 0) }
                    }
                } else {
                    stateView.loading(false)
                    Timber.i("error: ${response.error?.message}")
                    showAlertDialog {
                        setMessage(response.error?.message ?: "")
                        setPositiveButton(android.R.string.ok) { _, _ ->
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * SUCCESS falls into the empty branch, so a completed login leaves the state view unchanged
     * here. ERROR shows an error state whose retry calls login again.
     */
    private fun observeLogin(response: ApiResponse<LoginResponse>?) {
        Timber.w("loading ${response?.status}")
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                stateView.loading(true)
            }
            ApiResponse.Status.ERROR -> {
                stateView.loading(false)
                Timber.i("error: ${response.error?.message}")
                stateView.error(true, response.error?.message ?: "", ::login)
            }
            else -> {}
        }
    }

    private fun observeUpdatingData(response: ApiResponse<UserDTO>?) {
        Timber.w("loading ${response?.status}")
        when (response?.status) {
            ApiResponse.Status.LOADING -> {
                stateView.loading(true)
            }
            ApiResponse.Status.SUCCESS -> {
                stateView.loading(false)
                onServerDataUpdated(response)
            }
            ApiResponse.Status.ERROR -> {
                // No internet
                if (!isInternetAvailable()) {
                    stateView.noInternet(true) { updateUserInfo() }
                } else {
                    val tokenExpired = response.error is NoContentException
                    if (tokenExpired) {
                        // Example: with loginCounter at 0, login raises it to 1 and the next line
                        // raises it to 2. A later NoContentException then shows the error with a
                        // refresh retry.
                        if (loginCounter == 0) {
                            login()
                            loginCounter++
                        } else {
                            Timber.i("error: ${(response.error as NoContentException).message}")
                            stateView.error(true, (response.error as NoContentException).message ?: "", ::updateUserInfo)
                        }
                    } else {
                        Timber.i("error: ${response.error?.message}")
                        stateView.error(
                            true,
                            response.error?.message ?: "", ::updateUserInfo
                        )
                    }
                }
            }
            else -> {}
        }
    }

    private fun login() {
        // This runs on every call, including retries from the login error state.
        loginCounter++
        viewModel.login()
    }

    abstract fun onUserDataEdited()
    abstract fun onServerDataUpdated(response: ApiResponse<UserDTO>)
    /**
     * Implementations supply the view model whose updatingUserData, loadingLogin and
     * editingUserInfo streams are observed above.
     */
    abstract val viewModel: T
}
