/*
 * Runs a login request for subclasses and reports each stage through one LiveData. login posts
 * loading, takes credentials from its arguments or from the stored current user, optionally sets a
 * one-time UUID, calls the flights service, then passes the result to handleResponse.
 * handleResponse turns the result into a posted success or a localized error, and handleError
 * covers errors carried inside a successful body. Control reaches the abstract onLoginSuccess only
 * after a SUCCESS response with no error at either level.
 */
package com.pellatia.flight.ui.profile

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.BadRequestException
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.BaseApiService
import com.caltadex.common.data.network.request.LoginRequest
import com.caltadex.common.data.network.response.user.LoginResponse
import com.caltadex.common.ui.base.CoViewModel
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.network.FlightsApiService
import timber.log.Timber

abstract class LoginableViewModel(
    open val context: Context,
    open val ws: FlightsApiService,
    open val userDao: UserDao
) : CoViewModel() {

    /**
     * Observers see loading first, then whatever handleResponse, handleError or the catch block
     * posts.
     */
    val loadingLogin by lazy { MutableLiveData<ApiResponse<LoginResponse>>() }

    fun login(
        email: String? = null, password: String? = null, instanceUUID: String? = null
    ) {
        loadingLogin.postValue(ApiResponse.loading())
        launch {
            try {
                var response: ApiResponse<LoginResponse>
                // If either email or password is null, both come from the stored user, so a single
                // given value is ignored.
                val mail: String?
                val pass: String?
                if (email == null || password == null) {
                    // fall back to the stored credentials of the currently logged user
                    userDao.getById(LoginManager.currentlyLoggedUserId).let { userData ->
                        mail = userData?.entity?.userEmail
                        // With no stored user, mail and pass stay null and are still sent in the
                        // request.
                        pass = userData?.entity?.getDecryptedPassword()
                    }
                } else {
                    mail = email
                    pass = password
                }
                instanceUUID?.let {
                    // we replace the current uuid by the one given in parameter if not null
                    BaseApiService.setOneTimeUuid(it)
                }
                response = ApiRequest.getResult {
                    ws.login(
                        loginRequest = LoginRequest(
                            login = mail,
                            password = pass
                        )
                    )
                }
                // The email argument is passed on, so it is null whenever stored credentials were
                // used.
                handleResponse(response, true, email)
                // These checks repeat what handleResponse inspected, so onLoginSuccess runs only
                // on a clean success; it gets the password argument, which is null on the
                // stored-credentials path.
                if (response.status != ApiResponse.Status.SUCCESS
                    || response.error != null
                    || response.data?.error != null
                ) {
                    return@launch
                }
                onLoginSuccess(password, instanceUUID)
            } catch (e: Exception) {
                Timber.e("error: ${e}")
                // Exceptions from the DAO, the request or onLoginSuccess all end up here as a
                // posted error.
                loadingLogin.postValue(ApiResponse.error(e))
            }
        }
    }

    open fun handleResponse(
        response: ApiResponse<LoginResponse>,
        isLogin: Boolean = false,
        email: String?
    ) {
        when (response.status) {
            ApiResponse.Status.LOADING -> {
                loadingLogin.postValue(ApiResponse.loading())
            }
            ApiResponse.Status.SUCCESS -> {
                response.data?.let { data ->
                    data.error?.let { error ->
                        handleError(error, isLogin)
                        // Returning here stops the successful response from being posted over the
                        // error just posted.
                        return
                    }
                    // This overwrites the email in the response with the caller's argument, even
                    // when that argument is null.
                    response.data?.email = email
                    loadingLogin.postValue(response)
                }
            }
            ApiResponse.Status.ERROR -> {
                if (Timber.treeCount() > 0) {
                    Timber.i("error: ${response.error}")
                }
                // During login, a BadRequestException becomes the generic login message, with the
                // region hint after a blank line when region selection is on. Other errors are
                // posted as they came.
                if (isLogin && response.error is BadRequestException) {
                    val errorStr = StringBuilder().apply {
                        append(context.getString(R.string.profile_login_error))
                        if (AppSettingsManager.shouldShowRegionSelection) {
                            append("\n\n")
                            append(context.getString(R.string.profile_login_region_hint))
                        }
                    }.toString()
                    loadingLogin.postValue(ApiResponse.error(errorStr))
                } else {
                    loadingLogin.postValue(response)
                }
            }
            else -> {}
        }
    }

    abstract fun onLoginSuccess(password: String?, instanceUUID: String?)

    private fun handleError(error: String?, isLogin: Boolean = false) {
        // login always passes true, so the body's error text is dropped there. The branches below
        // run only when isLogin is false.
        if (isLogin) {
            loadingLogin.postValue(ApiResponse.error(context.getString(R.string.profile_login_error)))
        } else if (error == "EMAIL_EXISTS") {
            loadingLogin.postValue(ApiResponse.error(context.getString(R.string.profile_email_exists)))
        } else {
            if (error != null) {
                loadingLogin.postValue(ApiResponse.error(error))
            } else {
                loadingLogin.postValue(ApiResponse.error(context.getString(R.string.common_base_error)))
            }
        }
    }
}
