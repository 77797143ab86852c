/*
 * Runs the sign-in screen's account actions: registering, loading the signed-in user's profile,
 * asking for a password reset, and comparing the contact details stored on the device with those
 * in the saved profile. Each network action first posts a loading state to its LiveData. It then
 * calls the API inside launch and posts the result, or an error built from any caught exception.
 * When a login succeeds, onLoginSuccess fetches the user with the entered password. It stores the
 * user and their passengers in the local database and records the user's id and email in
 * LoginManager. The contact-info methods look up the stored user by
 * LoginManager.currentlyLoggedUserId, so they depend on getUserInfo having saved that user first.
 */
package com.pellatia.flight.ui.profile.login

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.RegisterRequest
import com.caltadex.common.data.network.request.ResetPasswordRequest
import com.caltadex.common.data.network.response.user.ResetPasswordResponse
import com.caltadex.common.data.network.response.user.UserDTO
import com.caltadex.common.data.repository.AppSettingsRepository
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.flight.data.database.dao.CountryDao
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.dao.UserDao
import com.pellatia.flight.data.database.entity.PassengerEntity
import com.pellatia.flight.data.database.entity.UserEntity
import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.ui.profile.UserDataViewModel
import timber.log.Timber

/**
 * context, ws and userDao override the base class members, so UserDataViewModel and this class
 * work with the same service and database instances.
 */
class LoginViewModel(
    override val context: Context, override val ws: FlightsApiService, override val userDao: UserDao,
    private val passengerDao: PassengerDao,
    private val countryDao: CountryDao, val appSettingsRepository: AppSettingsRepository,
    userInfoRepository: UserInfoRepository, private val preferencesManager: BasePreferencesManager
) : UserDataViewModel(context, ws, userDao, userInfoRepository) {

    /**
     * register sets this on every call: a Passenger with the entered names when createPassenger is
     * true, otherwise null, so a value from an earlier call does not carry over.
     */
    var passengerToCreate: Passenger? = null
    /**
     * Receives the Boolean returned by saveInstance whenever a login reports an instance id.
     */
    val regionChanged = MutableLiveData<Boolean>()

    init {
        // Starts the settings sync once, when this view model is created.
        launch { appSettingsRepository.syncAppSettings(true, false) }
    }

    /**
     * Each step runs only if its argument is non-null; a null password means no user data is
     * loaded.
     */
    override fun onLoginSuccess(password: String?, instanceUUID: String?) {
        password?.let { getUserInfo(it) }
        instanceUUID?.let { regionChanged.postValue(BaseApp.sharedInstance.saveInstance(it, context)) }
    }

    fun register(email: String, password: String, firstName: String, lastName: String, createPassenger: Boolean) {
        loadingLogin.postValue(ApiResponse.loading())

        passengerToCreate =
            if (createPassenger) {
                Passenger(gender = Gender.Female, firstName = firstName, lastName = lastName)
            } else {
                null
            }

        launch {
            try {
                val response = ApiRequest.getResult { ws.register(RegisterRequest(email, password, firstName, lastName)) }

                // Logs in only if the wrapper succeeded and neither the wrapper nor the response
                // body carries an error. For example, a success status whose body has a non-null
                // error field skips the login, but handleResponse below still runs.
                if (response.status == ApiResponse.Status.SUCCESS && response.error == null && response.data?.error == null) {
                    login(email, password)
                }

                handleResponse(response, email = email)
            } catch (e: Exception) {
                Timber.e("error: $e")
                // Turns any exception thrown during the request into an error state for
                // loadingLogin observers.
                loadingLogin.postValue(ApiResponse.error(e))
            }
        }
    }

    fun getUserInfo(password: String) {
        loadingUserData.postValue(ApiResponse.loading())

        launch {
            try {
                val response = ApiRequest.getResult { ws.user() }

                when (response.status) {
                    ApiResponse.Status.LOADING -> loadingUserData.postValue(ApiResponse.loading())
                    ApiResponse.Status.SUCCESS -> {
                        response.data?.let {
                            val userEntity = UserEntity.fromResponse(it)
                            // The password is set in plain form and marked as unencrypted before
                            // encryptPassword runs. The entity saved below therefore holds
                            // whatever encryptPassword produces.
                            userEntity.password = password
                            userEntity.isPasswordEncrypted = false

                            userEntity.encryptPassword()

                            userDao.save(userEntity)
                            // Each passenger is tied to the user's id. A null list skips the save,
                            // while an empty list is passed on as it is.
                            it.passengers?.map { passenger ->
                                PassengerEntity.fromDTO(passenger)
                                    .apply { userId = it.id }
                            }?.let { passengers -> passengerDao.save(passengers) }

                            // compareContactInfo and saveContactInfoProfile read the user back
                            // through this id.
                            LoginManager.currentlyLoggedUserId = userEntity.id
                            LoginManager.currentlyLoggedUserEmail = userEntity.userEmail

                            // This is posted only when the body is non-null; a success with no
                            // data leaves observers on the loading state.
                            loadingUserData.postValue(response)
                        }
                    }
                    ApiResponse.Status.ERROR -> {
                        if (Timber.treeCount() > 0) Timber.i("error: ${response.error}")
                        loadingUserData.postValue(response)
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                Timber.e("error: $e")
                loadingUserData.postValue(ApiResponse.error(e))
            }
        }
    }

    /**
     * Created on first access, so getUserInfo's first post creates it.
     */
    val loadingUserData by lazy { MutableLiveData<ApiResponse<UserDTO>>() }

    val resettingPassword by lazy { MutableLiveData<ApiResponse<ResetPasswordResponse>>() }

    fun resetPassword(email: String) {
        resettingPassword.postValue(ApiResponse.loading())

        launch {
            try {
                val response = ApiRequest.getResult { ws.resetPassword(ResetPasswordRequest(email)) }

                when (response.status) {
                    ApiResponse.Status.LOADING -> resettingPassword.postValue(ApiResponse.loading())
                    ApiResponse.Status.SUCCESS -> {
                        // Copies the requested address into the response body so observers can
                        // show it; this is skipped when there is no body.
                        response.data?.email = email
                        resettingPassword.postValue(response)
                    }
                    ApiResponse.Status.ERROR -> {
                        if (Timber.treeCount() > 0) Timber.i("error: ${response.error}")
                        resettingPassword.postValue(response)
                    }
                    else -> {}
                }
            } catch (e: Exception) {
                Timber.e("error: $e")
                resettingPassword.postValue(ApiResponse.error(e))
            }
        }
    }

    val comparingContactInfo by lazy { MutableLiveData<List<String>?>() }

    /**
     * Posts null when no device value is stored, when no profile value can be built, or when the
     * two are equal. Otherwise it posts two display strings, the device value first and the
     * profile value second.
     */
    fun compareContactInfo() {
        launch {
            val deviceValue = preferencesManager.contactDetail

            if (deviceValue == null) {
                comparingContactInfo.postValue(null)
            } else {
                val profileValue = userDao.getById(LoginManager.currentlyLoggedUserId)?.entity
                    ?.toContactDetail(countryDao)

                if (profileValue == null) {
                    comparingContactInfo.postValue(null)
                } else {
                    if (profileValue != deviceValue) {
                        comparingContactInfo.postValue(listOf(deviceValue.toString(context), profileValue.toString(context)))
                    } else {
                        comparingContactInfo.postValue(null)
                    }
                }
            }
        }
    }

    /**
     * Replaces the device's stored contact detail with the profile's. If no user is found for the
     * current id, this stores null.
     */
    fun saveContactInfoProfile() {
        launch {
            preferencesManager.contactDetail =
                userDao.getById(LoginManager.currentlyLoggedUserId)?.entity
                    ?.toContactDetail(countryDao)
        }
    }

    /**
     * Sends the device's contact detail to the profile through saveContactInfo. Nothing happens if
     * the device has none.
     */
    fun saveContactInfoDevice() {
        launch {
            preferencesManager.contactDetail?.let { saveContactInfo(it) }
        }
    }
}
